/*
 * Period tab strip: setData builds one inflated tab per TabItem. Up to maxVisibleCount items share
 * the width evenly; beyond that they go into a horizontal scroll row with a more icon. Tab taps
 * and selectTab go through updateSelection, which restyles every tab and writes the selected flags
 * back into the shared list; in scroll mode scrollToSelected then centers the chosen tab. setData
 * must run before selectTab, because selection indexes the tabs built from the current list.
 */
package com.jalnelix.android.wdb.order.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.order.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderDetailTabLayout extends LinearLayout {

    private LinearLayout tabBgLayout;
    private ImageView moreIcon;
    private LinearLayout fixedLayout;
    private LinearLayout scrollContentLayout;
    private HorizontalScrollView scrollView;
    private OnMorePeriodClickListener morePeriodListener;

    /**
     * Decides which container addTabViews fills and which one updateSelection walks. Both must
     * read the same value, or the child indexes would point into an empty layout.
     */
    private boolean fitsFixed = false;
    private List<TabItem> tabItems = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    /**
     * Threshold for scroll mode: a list longer than this scrolls, so 6 items scroll while 5 share
     * the width.
     */
    int maxVisibleCount = 5;

    public OrderDetailTabLayout(Context context) {
        super(context);
        initViews();
    }

    public OrderDetailTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.wdb_order_detail_tab_layout, this);

        tabBgLayout =  findViewById(R.id.tab_layout_bg);
        fixedLayout =  findViewById(R.id.tab_layout_fixed);
        scrollContentLayout =  findViewById(R.id.tab_ll_scroll);
        scrollView =  findViewById(R.id.tab_layout_scroll);
        moreIcon =  findViewById(R.id.more_periods_img);
        moreIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding 180 modulo 360 toggles the arrow: 0 becomes 180, and 180 becomes 360 %
                // 360 = 0.
                moreIcon.setRotation((moreIcon.getRotation() + 180) % 360);
                if (morePeriodListener != null) {
                    morePeriodListener.onMorePeriodClick();
                }
            }
        });
    }



    /**
     * The list is kept by reference, and tab clicks write the selected flags back into it.
     * fitsFixed must be set before addTabViews, because addTabViews reads it to choose the
     * container.
     */
    public void setData(List<TabItem> tabItems){
        this.tabItems = tabItems;
        if (tabItems.size() > maxVisibleCount) {
            fitsFixed = false;
            //scroll Tablayout 滑动情况
            tabBgLayout.setVisibility(VISIBLE);
            fixedLayout.setVisibility(GONE);
            scrollView.setVisibility(VISIBLE);
            moreIcon.setVisibility(VISIBLE);
        } else {
            fitsFixed = true;
            //平分宽度情况
            tabBgLayout.setVisibility(GONE);
            fixedLayout.setVisibility(VISIBLE);
            scrollView.setVisibility(GONE);
            moreIcon.setVisibility(GONE);
        }
        addTabViews(tabItems);
    }


    private void addTabViews(List<TabItem> list) {
        // Both containers are cleared on every call. Calling setData again replaces the tabs
        // rather than appending, and switching modes leaves no old tabs behind.
        scrollContentLayout.removeAllViews();
        fixedLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            if (fitsFixed){
                fixedLayout.addView(createTabView(list.get(i).content, list.get(i).selected, true, i));
            } else {
                scrollContentLayout.addView(createTabView(list.get(i).content, list.get(i).selected, false, i));

            }
        }
    }


    private View createTabView(String content, boolean selected, boolean fixed, final int position) {
        // Inflated without a parent, so the item root's XML layout params are dropped and are set
        // below for each mode.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.wdb_order_detail_tab_item_layout, null);
        TextView textView = view.findViewById(R.id.period_tv);
        textView.setText(content);
        final View indicatorView = view.findViewById(R.id.tab_indicator);
        // updateSelection applies the same two styles, so a change here must be matched there.
        if (selected) {
            indicatorView.setVisibility(VISIBLE);
            textView.setTextColor(Color.parseColor("#222222"));
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            indicatorView.setVisibility(GONE);
            textView.setTextColor(Color.parseColor("#999999"));
            textView.setTypeface(Typeface.DEFAULT);
        }
        if (fixed) {
            // Width 0 with weight 1 gives each tab an equal share of the row, so four tabs take a
            // quarter each. Height is fixed at 36 dp.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    0, AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 36));
            lp.weight = 1;
            view.setLayoutParams(lp);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateSelection(position);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
        } else {
            // Scroll tabs size to their text plus 12 dp on each side, so their widths vary and
            // computeItemCenterX has to add them up.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 36));
            view.setLayoutParams(lp);
            view.setPadding(
                    AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 12),
                    0,
                    AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 12),
                    0
            );
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreIcon.setRotation(0);
                    // Selection runs before the listener call, in both modes, so the listener
                    // already sees the updated selected flags in the list.
                    updateSelection(position);
                    scrollToSelected(position);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
        }
        return view;
    }

    /**
     * Walks the current container's children and uses each child index as the list index. A
     * position outside the range leaves every tab unselected.
     */
    private void updateSelection(int position) {
        LinearLayout viewGroup;
        if (fitsFixed){
            viewGroup = fixedLayout;
        } else {
            viewGroup = scrollContentLayout;
        }
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (i == position) {
                tabItems.get(i).selected = true;
                viewGroup.getChildAt(i).findViewById(R.id.tab_indicator).setVisibility(VISIBLE);
                ((TextView) viewGroup.getChildAt(i).findViewById(R.id.period_tv)).setTextColor(Color.parseColor("#222222"));
                ((TextView) viewGroup.getChildAt(i).findViewById(R.id.period_tv)).setTypeface(Typeface.DEFAULT_BOLD);

            } else {
                tabItems.get(i).selected = false;
                viewGroup.getChildAt(i).findViewById(R.id.tab_indicator).setVisibility(GONE);
                ((TextView) viewGroup.getChildAt(i).findViewById(R.id.period_tv)).setTextColor(Color.parseColor("#999999"));
                ((TextView) viewGroup.getChildAt(i).findViewById(R.id.period_tv)).setTypeface(Typeface.DEFAULT);
            }
        }
    }

    private void scrollToSelected(final int position) {
        // Only scroll mode moves; in fixed mode every tab is already visible.
        if (tabItems != null && tabItems.size() > maxVisibleCount) {
            final LinearLayout viewGroup = scrollContentLayout;
            int itemCenterX = computeItemCenterX(position, viewGroup);
            // Offset that puts the tab's center in the middle of the scroll view. For example, a
            // center of 500 in a 360 px view gives 500 - 180 = 320. HorizontalScrollView.scrollTo
            // clamps negative results for early tabs to 0.
            float diffX = itemCenterX - scrollView.getWidth() / 2;

            scrollView.scrollTo((int) diffX, 0);
        }
    }

    /**
     * item中心坐标。
     */
    private int computeItemCenterX(final int position, final LinearLayout viewGroup) {
        // Adds the widths of the tabs before position, then half of the tab's own width. With
        // widths 100, 120 and 80 and position 2, this gives 220 + 40 = 260. Widths are 0 before
        // layout, so the result only means something once the tabs are measured.
        int width = 0;

        for (int i = 0; i < position; i++) {
            width += viewGroup.getChildAt(i).getWidth();
        }

        return width + viewGroup.getChildAt(position).getWidth() / 2;
    }

    public void setOnMorePeriodClickListener(OnMorePeriodClickListener listener) {
        morePeriodListener = listener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Selects in code: restyles and scrolls the same way as a tap, but leaves the more icon alone
     * and does not call itemClickListener.
     */
    public void selectTab(int index) {

        updateSelection(index);
        scrollToSelected(index);

    }
    /**
     * Puts the more icon back at 0 degrees, the same state a scroll-tab tap restores.
     */
    public void resetMoreIconRotation(float rotation) {
        moreIcon.setRotation(0);
    }


    public interface OnMorePeriodClickListener {
        void onMorePeriodClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }


    /**
     * Shared with PeriodSelectView. content is the tab text, and updateSelection rewrites
     * selected.
     */
    public static class TabItem implements Serializable {
        public String content;
        public boolean selected;

    }
}
