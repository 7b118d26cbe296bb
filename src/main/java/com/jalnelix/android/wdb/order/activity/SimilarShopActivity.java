/*
 * Shows a list of shops similar to one shop, named by the shopId parameter, under a header that
 * describes that shop. onCreate sets up a pull-to-refresh RecyclerView with a header view and a
 * "no more" footer. loadShopList then fetches pages of ten through OrderService: a refresh resets
 * to page 1 and rebinds the header, while a pull-up appends the next page. Scrolling adds up into
 * scrollOffset, which updateTitleAlpha turns into the title bar's colors and alpha.
 * ShopHeaderHolder binds shop info, up to four favourite items and the list titles from a refresh
 * response, and the lifecycle and start-activity overrides report to PluginPresenter and
 * ActivityStore.
 */
package com.jalnelix.android.wdb.order.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Outline;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.utils.CollectionUtil;
import com.fenvolin.lib.utils.DensityUtils;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.WDBOutLine;
import com.jalnelix.android.wdb.business.tool.WDBStatusBarUtils;
import com.jalnelix.android.wdb.business.ui.WDImageView;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.model.request.GetSimilarShopListRequest;
import com.jalnelix.android.wdb.order.model.response.similarshop.SimilarShopListResponse;
import com.jalnelix.android.wdb.order.thor.service.OrderService;
import com.jalnelix.android.wdb.order.ui.NoMoreViewFactory;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;
import com.jalnelix.lib.pulltorefresh.recyclerview.ReportRecycleView;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.framework.bundle.PluginPresenter;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import order.adapter.SimilarShopAdapter;
import order.util.AppUtil2;
import order.util.TraceUtil;

public class SimilarShopActivity extends DefaultActivity implements WDLoadingLayout.OnRetryListener, OnRefreshListener {

    /**
     * Receives onCreate, onPause and onDestroy, wraps the base context, can replace the theme and
     * is told about activity starts for result.
     */
    PluginPresenter pluginPresenter = new PluginPresenter(this);
    private WdRecyclerView recyclerView;
    private RelativeLayout titleHead;
    private ImageView backImage;
    private TextView titleText;
    private View footerView;

    private ShopHeaderHolder headerHolder;
    private SimilarShopAdapter adapter;
    private String shopId;

    /**
     * Number of the last requested page: 1 after a refresh, raised by one for each load-more and
     * lowered again if that request fails.
     */
    private int page;
    private WDLoadingLayout loadingLayout;
    private View statusBar;

    /**
     * 200dp converted to pixels in onCreate. Half of it is the scroll point where updateTitleAlpha
     * switches from the transparent to the white title bar.
     */
    private int headerHeight;

    /**
     * Running sum of the dy values passed to onScrolled. It stands in for the list's scroll
     * position and is never read back from the view.
     */
    private int scrollOffset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        // Without a shop id there is nothing to request, so the activity closes at once. The
        // return keeps the layout setup and the request below from running.
        shopId = (String) mParams.get("shopId");
        if (TextUtils.isEmpty(shopId)) {
            finish();
            return;
        }
        setContentView(R.layout.wdb_order_activity_similar_shop);
        titleHead = findViewById(R.id.title_head_content);
        loadingLayout = findViewById(R.id.loading_layout);
        statusBar = findViewById(R.id.status_bar);
        // The activity reports itself full screen, so this spacer view is sized to the system
        // status bar height and the title bar sits below it.
        statusBar.getLayoutParams().height = WDBStatusBarUtils.getStatusBarHeight(this);
        recyclerView = findViewById(R.id.rcv_content);
        backImage = findViewById(R.id.back_iv);
        titleText = findViewById(R.id.title_tv);
        adapter = new SimilarShopAdapter();


        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Created once and reused, so the same footer view can be removed and re-added when a
        // later page comes back empty.
        footerView = NoMoreViewFactory.createNoMoreView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.removeDefaultItemDecoration();
        // Asks the list to start auto-loading early, with 4 passed as the preload setting. The
        // load itself arrives through onPullUpToRefresh.
        recyclerView.openPreLoading(4);
        recyclerView.setOnRefreshListener(this);
        ((ReportRecycleView) recyclerView.getContentView()).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollOffset += dy;
                updateTitleAlpha();

            }
        });
        loadingLayout.setOnRetryListener(this);
        // Only pull-from-end is enabled, so paging goes through onPullUpToRefresh. Refreshing
        // happens only on first load and through the error view's retry.
        recyclerView.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);
        // Inflated with a null parent because the list adds the view as a header itself.
        headerHolder = new ShopHeaderHolder(LayoutInflater.from(this).inflate(R.layout.wdb_order_item_similar_shop_head, null));
        recyclerView.addHeaderView(headerHolder.itemView);
        // Starts the first request before headerHeight is set on the next line. updateTitleAlpha
        // therefore relies on onScrolled not firing before onCreate finishes.
        loadShopList(true);
        headerHeight = AppUtil.DensityUtil.dip2px(this, 200);
        Map<String, String> params = new HashMap<>();
        params.put("shopId", shopId);
        // Attaches the shop id as a page property for analytics on this screen.
        WDUT.appendPageProperty(this, params);
        recyclerView.setTriggerRecycleToReportListener(new TriggerRecycleToReport() {
            @Override
            public void triggerReport(int start, int end) {
                // start and end are inclusive. Any exception for an index, for example one past
                // the end of the adapter's data, is swallowed so the remaining indices still
                // report their exposure.
                for (int i = start; i <= end; i++) {
                    try {
                        SimilarShopListResponse.SimilarShop shop = adapter.getData().get(i);
                        TraceUtil.commitSimilarShopExposure(i, shop);
                    } catch (Throwable ignored) {

                    }
                }
            }
        });

    }

    /**
     * Top half of the header: the bar is transparent with white text, and its alpha falls from 1
     * to 0. Past that point it turns white with black text and the alpha rises back to 1. With
     * headerHeight at 600px (half = 300), offset 150 gives alpha 0.5 on the transparent bar,
     * offset 450 gives 0.5 on the white bar, and offsets of 600 or more clamp to 1.
     */
    private void updateTitleAlpha() {
        if (scrollOffset < headerHeight / 2) {
            titleText.setTextColor(Color.WHITE);
            backImage.setImageResource(R.drawable.wdb_order_white_back_arrow);
            statusBar.setBackgroundColor(Color.TRANSPARENT);
            titleHead.setBackgroundColor(Color.TRANSPARENT);
            // At offset 0 this is 1, so the transparent bar starts fully visible over the header
            // image. It reaches 0 just before the switch.
            float alpha = 1 - (scrollOffset * 1.0f / (headerHeight / 2));
            statusBar.setAlpha(alpha);
            titleHead.setAlpha(alpha);

        } else {
            titleText.setTextColor(Color.BLACK);
            statusBar.setBackgroundColor(Color.WHITE);
            titleHead.setBackgroundColor(Color.WHITE);
            backImage.setImageResource(R.drawable.wdb_order_black_back_arrow);
            // headerHeight / 2 is integer division, so an odd pixel height loses half a pixel
            // before the float division.
            float alpha = (scrollOffset - headerHeight / 2) * 1.0f / (headerHeight / 2);
            if (alpha > 1) {
                alpha = 1;
            }
            statusBar.setAlpha(alpha);
            titleHead.setAlpha(alpha);
        }
    }


    /**
     * refresh true resets paging to page 1 and shows the full-screen loading view. refresh false
     * asks for the next page. Each request carries the shop id and a page size of 10. The callback
     * is tied to this activity's lifecycle.
     */
    protected void loadShopList(final boolean refresh) {
        if (refresh) {
            page = 1;
            loadingLayout.showLoading();
        } else {
            page++;
        }
        GetSimilarShopListRequest request = new GetSimilarShopListRequest();
        request.page = page;
        request.limit = 10;
        request.shopId = shopId;
        // Both callbacks read the final refresh flag, so each response is handled according to the
        // kind of load that started it.
        OrderService.getService().getSimilarShopList(request, new ThorLifecycleCallback<SimilarShopListResponse>(this) {
            @Override
            public void onSuccessWithLifecycle(ThorStatus status, SimilarShopListResponse data) {
                handleResponse(status, data);
            }

            @Override
            public void onFailureWithLifecycle(ThorException e) {
                // Refresh failures replace the page with the retry error view. Load-more failures
                // keep the list and only show a toast; the page is asked for again next time.
                if (refresh) {
                    recyclerView.onRefreshComplete();
                    loadingLayout.showError(e.getDescription());
                } else {
                    // Undoes the increment from the start of this call, so the next pull-up asks
                    // for the same page again.
                    page--;
                    recyclerView.onAutoLoadingFinish();
                    AppUtil2.showToast(SimilarShopActivity.this, e.getDescription());
                }
            }

            // The header and title are bound only from refresh responses, and only when the
            // response is not null. Both loading indicators are then cleared whatever came back. A
            // non-empty list replaces the adapter data on refresh and is appended on load-more. An
            // empty or null list on refresh leaves the adapter's current data as it is.
            public void handleResponse(ThorStatus status, SimilarShopListResponse response) {
                if (refresh) {
                    if (response != null) {
                        bindHeader(response);
                    }
                    loadingLayout.showNormal();
                }
                recyclerView.onAutoLoadingFinish();
                recyclerView.onRefreshComplete();
                if (response != null && !CollectionUtil.isEmpty(response.similarShopList)) {
                    if (refresh) {
                        adapter.setNewData(response.similarShopList);
                    } else {
                        adapter.addData(response.similarShopList);
                    }
                } else {
                    // An empty load-more page means the end of the list. Auto-loading stops and
                    // the footer is shown. Removing it first keeps repeated empty pages from
                    // adding the same footer twice.
                    if (!refresh) {
                        recyclerView.pauseAutoLoading();
                        recyclerView.removeFooterView(footerView);//删除页面已有的footerView
                        recyclerView.addFooterView(footerView);//再添加新的FooterView
                    }
                }
            }
        });
    }

    /**
     * Sets the activity's title bar text from the response, then fills the list header.
     */
    private void bindHeader(SimilarShopListResponse response) {
        titleText.setText(response.pageTitle);
        headerHolder.bind(response);
    }


    @Override
    public void onPullDownToRefresh() {

    }

    @Override
    public void onPullUpToRefresh() {
        loadShopList(false);
    }

    @Override
    public void onRetry(Object object) {
        loadShopList(true);
    }

    @Override
    protected void attachBaseContext(Context baseContext) {
        // The base context is swapped for the presenter's context before the activity attaches it.
        super.attachBaseContext(pluginPresenter.createContext(baseContext));
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        // Each start path records this activity as the one that started the next. Here the record
        // comes before the start. The startActivityForResult overload with options does not
        // record.
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so ActivityStore sees this activity already finishing.
        ActivityStore.detectAppTask(this);
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pluginPresenter.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pluginPresenter.onPause();
    }

    @Override
    public void setTheme(int resid) {
        int themeId = pluginPresenter.getTheme(resid);
        // A returned theme id of 0 means the presenter offers no replacement, so the requested
        // theme is used.
        super.setTheme(themeId != 0 ? themeId : resid);
    }

    /**
     * Holds the views of the list header, found once by id. It is filled by bind on every refresh
     * response that is not null.
     */
    private static class ShopHeaderHolder {

        View itemView;
        private WDImageView backImage;
        private CardView cardView;
        private TextView shopName;
        private WdImageView shopHead;
        private TextView reBuyRate;
        private TextView collectNum;
        private TextView collectLabel;
        private TextView reBuyLabel;
        private ImageView enterIcon;

        private View divider;
        private LinearLayout favouriteItems;
        private TextView itemListTitle;
        private List<FavouriteItemHolder> favouriteHolders;
        private LinearLayout tagContainer;
        private TextView mainTitle;
        private TextView subTitle;


        public ShopHeaderHolder(View view) {
            itemView = view;
            cardView = view.findViewById(R.id.cardview);
            backImage = view.findViewById(R.id.back_img);
            shopHead = view.findViewById(R.id.shop_head);
            shopName = view.findViewById(R.id.shop_name_tv);
            reBuyRate = view.findViewById(R.id.num_huitoulv_tv);
            collectNum = view.findViewById(R.id.num_collect_tv);
            reBuyLabel = view.findViewById(R.id.name_huitoulv_tv);
            collectLabel = view.findViewById(R.id.name_collect_tv);
            enterIcon = view.findViewById(R.id.shop_enter_iv);
            divider = view.findViewById(R.id.divider_line);
            favouriteItems = view.findViewById(R.id.favourite_items);
            itemListTitle = view.findViewById(R.id.tv_title_name);
            favouriteHolders = new ArrayList<>();
            // Children 1 to 4 of favouriteItems become the four item slots. Each must be a
            // ViewGroup, or the cast fails here.
            favouriteHolders.add(new FavouriteItemHolder((ViewGroup) favouriteItems.getChildAt(1)));
            favouriteHolders.add(new FavouriteItemHolder((ViewGroup) favouriteItems.getChildAt(2)));
            favouriteHolders.add(new FavouriteItemHolder((ViewGroup) favouriteItems.getChildAt(3)));
            favouriteHolders.add(new FavouriteItemHolder((ViewGroup) favouriteItems.getChildAt(4)));
            tagContainer = view.findViewById(R.id.tag_content);
            mainTitle = view.findViewById(R.id.main_title_tv);
            subTitle = view.findViewById(R.id.sub_title_tv);
            // Outlines and clipToOutline exist only from API 21. On older devices the card keeps
            // its own corners.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int radius = AppUtil.DensityUtil.dip2px(cardView.getContext(), 6);
                cardView.setOutlineProvider(new WDBOutLine.OutlineRoundRect(radius, 1));
                cardView.setClipToOutline(true);
                cardView.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {//重写getOutline方法
                        // The radius is 6dp in pixels, captured from the constructor. The outline
                        // covers the card's whole current size, so it follows later size changes.
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius); //左、上、右、下
                        outline.setAlpha(0.3f);

                    }

                });

            }

        }


        public void bind(SimilarShopListResponse response) {
            // Loads the header background image the same way on every bind.
            backImage.load("https://img.example/similar_shop_header_bg.png");

            if (response.shopInfo != null) {
                bindShopInfo(response.shopInfo);
            }
            itemListTitle.setText(response.itemListTitle);
            // The divider and the favourite row are shown or hidden together, so an empty or null
            // favourite list leaves no stray divider.
            if (!CollectionUtil.isEmpty(response.myFavouriteItems)) {
                bindFavouriteItems(response.myFavouriteItems);
                divider.setVisibility(View.VISIBLE);
                favouriteItems.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
                favouriteItems.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(response.shopListTitle)) {
                mainTitle.setText(response.shopListTitle);
                mainTitle.setVisibility(View.VISIBLE);
            } else {
                mainTitle.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(response.shopListSubTitle)) {
                String subtitle = response.shopListSubTitle;
                // Splits on the literal marker "**". "Found **12** shops" gives three parts, so
                // "Found 12 shops" is shown with characters 6 to 8 ("12") in the highlight color.
                // Any other number of parts shows the raw text, markers included. Since split
                // drops trailing empty strings, "a**b**" yields two parts and is also shown raw.
                String[] split = subtitle.split("\\*\\*");
                if (split.length == 3) {
                    SpannableStringBuilder ssb = new SpannableStringBuilder(split[0] + split[1] + split[2]);
                    ssb.setSpan(new ForegroundColorSpan(0xFFF2263F), split[0].length(), split[0].length() + split[1].length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    subTitle.setText(ssb);
                } else {
                    subTitle.setText(response.shopListSubTitle);
                }
                subTitle.setVisibility(View.VISIBLE);
            } else {
                subTitle.setVisibility(View.GONE);
            }
        }

        /**
         * Binds the logo, name, repurchase rate, collector count and tag of the shop. The logo and
         * the enter icon share one listener, so both open the same shop.
         */
        private void bindShopInfo(final SimilarShopListResponse.ShopInfo shopInfo) {
            shopHead.load(shopInfo.shopLogo);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openShop(shopInfo);
                }
            };
            shopHead.setOnClickListener(onClickListener);
            enterIcon.setOnClickListener(onClickListener);
            shopName.setText(shopInfo.shopName);
            // The rate is shown as the text the server sent. An empty or null value hides both the
            // label and the number.
            if (!TextUtils.isEmpty(shopInfo.reBuyRatePercent)) {
                reBuyLabel.setVisibility(View.VISIBLE);
                reBuyRate.setVisibility(View.VISIBLE);
                reBuyRate.setText(shopInfo.reBuyRatePercent);
            } else {
                reBuyLabel.setVisibility(View.GONE);
                reBuyRate.setVisibility(View.GONE);
            }
            StringBuilder collectNumber = new StringBuilder();
            // Counts of 0 or below hide the label and number. Up to 9999 the count is shown as is.
            // Above that it is divided by 10000 and formatted with one decimal (12345 becomes
            // 1.2), followed by a suffix. A person suffix is appended in both cases.
            if (shopInfo.syveVanNum > 0) {
                collectLabel.setVisibility(View.VISIBLE);
                collectNum.setVisibility(View.VISIBLE);
                if (shopInfo.syveVanNum > 9999) {
                    double tenThousands = shopInfo.syveVanNum / 10000.0;
                    collectNumber.append(new DecimalFormat("0.0").format(tenThousands) + "万");
                } else {
                    collectNumber.append(shopInfo.syveVanNum);
                }
                collectNum.setText(collectNumber.toString() + "人");
            } else {
                collectLabel.setVisibility(View.GONE);
                collectNum.setVisibility(View.GONE);
            }
            // Cleared on every bind so repeated refreshes do not pile up tag views. At most one
            // tag is added.
            tagContainer.removeAllViews();
            if (shopInfo.tag != null) {
                tagContainer.addView(createTagView(shopInfo.tag));
            }

        }

        /**
         * Opens the shop detail page with the shop id, adsk and spoor, then reports a
         * favorite_shop click with the same three values. The id key is shop_id for the route and
         * shopId for the event.
         */
        private void openShop(SimilarShopListResponse.ShopInfo shopInfo) {
            Map<String, Object> params = new HashMap<>();
            params.put("shop_id", shopInfo.shopId);
            params.put("adsk", shopInfo.adsk);
            params.put("spoor", shopInfo.spoor);
            WDBRoute.shopDetail(itemView.getContext(), params);
            Map<String, String> props = new HashMap<>();
            props.put("shopId", shopInfo.shopId);
            props.put("adsk", shopInfo.adsk);
            props.put("spoor", shopInfo.spoor);

            WDUT.commitClickEvent("favorite_shop", props);
        }

        /**
         * Builds a single-line tag label in code: 11sp red text, 17dp tall, 6dp horizontal padding
         * and a 3dp right margin for the next sibling.
         */
        private View createTagView(SimilarShopListResponse.Tag tag) {
            TextView tagView = new TextView(itemView.getContext());
            tagView.setTextSize(11);
            tagView.setText(tag.name);
            tagView.setTextColor(0xFFF2263F);
            tagView.setGravity(Gravity.CENTER);
            tagView.setIncludeFontPadding(false);
            tagView.setBackgroundResource(R.drawable.wdb_order_bg_orange_border_tag);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, AppUtil.DensityUtil.dip2px(itemView.getContext(), 17));
            layoutParams.rightMargin = DensityUtils.dip2px(itemView.getContext(), 3);
            tagView.setLayoutParams(layoutParams);
            int widthPadding = AppUtil.DensityUtil.dip2px(itemView.getContext(), 6);
            tagView.setPadding(widthPadding, 0, widthPadding, 0);
            return tagView;
        }

        /**
         * Fills the four fixed slots in order. Items past the fourth are ignored. Unused slots
         * become INVISIBLE rather than GONE, so the row keeps its spacing.
         */
        private void bindFavouriteItems(List<SimilarShopListResponse.MyFavouriteItem> items) {
            for (int i = 0; i < favouriteHolders.size(); i++) {
                FavouriteItemHolder holder = favouriteHolders.get(i);
                if (i < items.size()) {
                    final SimilarShopListResponse.MyFavouriteItem item = items.get(i);
                    holder.itemView.setVisibility(View.VISIBLE);
                    // The click opens goods detail with the item id under both product_id and
                    // itemId, then reports a favorite_item click with adsk, spoor and itemId.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, Object> params = new HashMap<>();
                            params.put("product_id", item.itemId);
                            params.put("itemId",item.itemId);
                            params.put("adsk", item.adsk);
                            params.put("spoor", item.spoor);
                            WDBRoute.goodsDetail(itemView.getContext(), params);
                            Map<String, String> props = new HashMap<>();
                            props.put("adsk", item.adsk);
                            props.put("spoor", item.spoor);
                            props.put("itemId", item.itemId);
                            WDUT.commitClickEvent("favorite_item", props);
                        }
                    });
                    holder.bind(items.get(i));
                } else {
                    holder.itemView.setVisibility(View.INVISIBLE);
                }
            }
        }


        /**
         * Wraps one slot ViewGroup and expects an image view as child 0 and a TextView as child 1.
         * The casts in the constructor fail otherwise.
         */
        private class FavouriteItemHolder {
            View itemView;
            private WdImageView itemImage;
            private TextView tagText;

            public FavouriteItemHolder(ViewGroup itemView) {
                this.itemView = itemView;
                itemImage = (WdImageView) itemView.getChildAt(0);
                tagText = (TextView) itemView.getChildAt(1);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    this.itemView.setClipToOutline(true);
                    this.itemView.setOutlineProvider(new ViewOutlineProvider() {
                        @Override
                        public void getOutline(View view, Outline outline) {//重写getOutline方法
                            // Rounds the slot's corners with a 3dp radius, worked out again each
                            // time the outline is requested.
                            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), AppUtil.DensityUtil.dip2px(view.getContext(), 3)); //左、上、右、下
                        }

                    });
                }

            }

            /**
             * A missing tag makes the label INVISIBLE, so every slot keeps the same height whether
             * or not it has a tag.
             */
            public void bind(SimilarShopListResponse.MyFavouriteItem item) {
                itemImage.load(item.itemMainPic);

                if (item.tag != null) {
                    tagText.setVisibility(View.VISIBLE);
                    tagText.setText(item.tag.name);
                } else {
                    tagText.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

}
