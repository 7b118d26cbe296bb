/*
 * Overlay that shows the period TabItems in a four-column grid. setData holds the caller's list by
 * reference and rebinds every cell. Tapping a cell reports that item's index to
 * periodClickListener and hides the overlay; a tap on the overlay itself only hides it.
 */
package com.jalnelix.android.wdb.order.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.order.R;

import java.util.ArrayList;
import java.util.List;

public class PeriodSelectView  extends FrameLayout {

    /**
     * Starts empty, so the adapter reports zero items before setData is called.
     */
    private List<OrderDetailTabLayout.TabItem> tabItems = new ArrayList<>();
    private RecyclerView recyclerView;
    private PeriodAdapter adapter;
    private OnPeriodClickListener periodClickListener;

    public PeriodSelectView(Context context) {
        super(context);
        initViews();
    }

    public PeriodSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.wdb_order_period_float_view, this);
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setPadding(
                AppUtil.DensityUtil.dip2px(getContext(), 12),
                AppUtil.DensityUtil.dip2px(getContext(), 12),
                AppUtil.DensityUtil.dip2px(getContext(), 12),
                AppUtil.DensityUtil.dip2px(getContext(), 12)
        );
        // Four cells per row: ten periods fill two full rows and two cells of a third.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter = new PeriodAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Because the list is held by reference, later changes the caller makes to it show up on the
     * next rebind.
     */
    public void setData(List<OrderDetailTabLayout.TabItem> list) {
        tabItems = list;
        adapter.notifyDataSetChanged();
    }

    public void setPeriodItemClickListener(OnPeriodClickListener listener){
        periodClickListener = listener;
    }

    public interface OnPeriodClickListener{
        void onPeriodSelected(int position);
    }


    class PeriodAdapter extends RecyclerView.Adapter<PeriodViewHolder> {


        @Override
        public int getItemCount() {
            return tabItems.size();
        }

        @Override
        public PeriodViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.wdb_order_item_period_view, parent, false);
            return new PeriodViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(PeriodViewHolder holder, int position) {
            holder.bind(tabItems.get(position));
        }
    }


    class PeriodViewHolder extends RecyclerView.ViewHolder {
        TextView periodTv;

        public PeriodViewHolder(View itemView) {
            super(itemView);
            periodTv = itemView.findViewById(R.id.period_tv);
        }

        public void bind(final OrderDetailTabLayout.TabItem item) {
            periodTv.setText(item.content);
            // The typeface is set in both branches, so a recycled holder never keeps the bold
            // style of an earlier item.
            periodTv.setSelected(item.selected);
            if (item.selected) {
                periodTv.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                periodTv.setTypeface(Typeface.DEFAULT);
            }
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, tapping a cell does nothing and does not hide the
                    // overlay.
                    if (periodClickListener != null) {
                        int itemIndex = 0;
                        // The index comes from matching content text, not the adapter position.
                        // The last equal entry wins, so with contents A, B, B either B reports 2,
                        // and no match reports 0.
                        for (int i = 0; i < tabItems.size(); i++) {
                            if (tabItems.get(i).content.equals(item.content)) {
                                itemIndex = i;
                            }
                        }
                        periodClickListener.onPeriodSelected(itemIndex);
                        setVisibility(GONE);
                    }
                }
            });
            // The overlay's own click listener is installed here, so it exists only after the
            // first cell is bound. It hides the overlay without a callback.
            PeriodSelectView.this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setVisibility(GONE);
                }
            });
        }
    }
}
