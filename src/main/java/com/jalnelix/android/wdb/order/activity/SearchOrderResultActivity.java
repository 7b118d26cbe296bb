/*
 * Shows the results of an order search for the keyword passed in the page params, in a two-column
 * staggered list that pull-ups extend page by page. loadData sends each load to one of two places:
 * searchOrders, which pages through matching orders, or loadRecommendations, which pages through
 * recommendation cards. A short or empty order page turns inRecommendMode on, so later pull-ups
 * fetch recommendations instead of orders. pageNo, recommendPageNo and inRecommendMode are reset
 * by every first-page load. A pay-result broadcast sets pendingRefresh, and onResume then reloads
 * from the first page.
 */
package com.jalnelix.android.wdb.order.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.fenvolin.Globals;
import com.fenvolin.lib.utils.LocalBroadcastUitl;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.common.recommend.util.RecommendHolderFactory;
import com.jalnelix.android.wdb.business.common.recommend.view.RecommendStaggeredGridItemDecoration;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.model.CardTypeInterface;
import com.jalnelix.android.wdb.order.model.request.BuyerSearchOrderRequest;
import com.jalnelix.android.wdb.order.model.request.GuessYouLikeReq;
import com.jalnelix.android.wdb.order.model.response.BuyerOrderResponse;
import com.jalnelix.android.wdb.order.model.response.OrderRecommendItemModel;
import com.jalnelix.android.wdb.order.model.response.RecommendResp;
import com.jalnelix.android.wdb.order.model.response.SearchOrderResponse;
import com.jalnelix.android.wdb.order.thor.service.OrderService;
import com.jalnelix.android.wdb.order.ui.NoMoreViewFactory;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.lib.pulltorefresh.recyclerview.listener.ScrollRecycleListener;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.framework.bundle.PluginPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import order.adapter.EmptyResultCardAdapter;
import order.util.AppUtil2;
import order.util.TraceUtil;

/**
 * 寻单搜索结果页面
 *
 */
public class SearchOrderResultActivity extends DefaultActivity implements OnRefreshListener {

    /**
     * Load modes passed to loadData, searchOrders and loadRecommendations: MODE_REFRESH starts
     * again from page one, and MODE_LOAD_MORE asks for the next page.
     */
    public static int MODE_REFRESH = 0;

    public static int MODE_LOAD_MORE = 1;

    WdRecyclerView recyclerView;

    EmptyResultCardAdapter adapter;

    WDLoadingLayout loadingLayout;

    String keyword;

    TextView footerView;

    PluginPresenter pluginPresenter;

    /**
     * Page size sent with each order search; a page holding fewer orders than this is taken as the
     * last order page and starts the recommendation cards.
     */
    int pageSize = 10;

    /**
     * Order page last requested; loadData advances it before a later-page search, and a failed
     * later page steps it back so the same page is asked for again.
     */
    int pageNo = 1;

    //首屏全部加载完成之前锁和栈中的header数量认为是一致的，直到获取到首屏的header数量才会对其赋值
    private int headerCount = 1;

    /**
     * Sort cursor returned with each order page and sent back with the next later-page request; a
     * first-page request sends none.
     */
    private List<String> sortList = new ArrayList<>();

    /**
     * While true, pull-ups fetch recommendation pages instead of order pages; it is set when
     * loadRecommendations runs in MODE_REFRESH and cleared by a first-page load or a failed first
     * recommendation request.
     */
    boolean inRecommendMode = false;

    /**
     * Recommendation page last requested; loadData advances it in recommendation mode and a failed
     * request steps it back.
     */
    int recommendPageNo = 1;

    /**
     * Holds only the orders from the latest first page; later order pages go to the adapter but
     * not here, so collectItemIds draws on the first page alone.
     */
    List<BuyerOrderResponse> orderList;

    {
        // Created in an instance initializer so the presenter exists before attachBaseContext,
        // which runs ahead of onCreate and calls pluginPresenter.createContext.
        pluginPresenter = new PluginPresenter(this);
        orderList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdb_order_activity_search_order_result);

        findViews();
        setupRecyclerView();

        if (mParams != null) {
            keyword = (String) mParams.get("keyword");
        }
        // Without a non-empty keyword the page finishes at once, before the receiver is registered
        // or any load starts.
        if (TextUtils.isEmpty(keyword)) {
            finish();
            return;
        }
        setPageType("ss");

        registerPayResultReceiver();

        // Notifies anything registered for the refresh_order_list local broadcast.
        Intent intent = new Intent();
        intent.setAction("refresh_order_list");
        LocalBroadcastUitl.sendBroadcast(this, intent);
        // loadingCallback's onLoading runs loadData(MODE_REFRESH), which fetches the first order
        // page.
        loadingLayout.showLoading(loadingCallback);
    }

    /**
     * Adds a type property with the given value to this page's tracking properties; "ss" is also
     * the tag passed with the card events reported below.
     */
    public void setPageType(String type) {
        HashMap<String, String> customProperty = new HashMap<String, String>(4);
        customProperty.put("type", type);
        WDUT.appendPageProperty(this, customProperty);
    }

    /**
     * Listens for both pay-result actions; PayResultReceiver only sets a flag, and onResume
     * carries out the reload.
     */
    private void registerPayResultReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_pay_result_to_sdk");
        intentFilter.addAction("action_sdk_pay_result");
        intentFilter.addCategory("android.intent.category.DEFAULT");
        LocalBroadcastUitl.registerReceiver(Globals.getApplication(), payResultReceiver, intentFilter);
    }

    private void findViews() {
        recyclerView = findViewById(R.id.rcv_content);
        loadingLayout = findViewById(R.id.loading_layout);
    }

    private void setupRecyclerView() {
        adapter = new EmptyResultCardAdapter(recyclerView);
        recyclerView.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        //这里建立不再去使用commonitemdecoration
        recyclerView.removeDefaultItemDecoration();

        // The decoration is built for the same two columns as the layout manager.
        RecommendStaggeredGridItemDecoration itemDecoration =
                new RecommendStaggeredGridItemDecoration(this, 2);
        recyclerView.setItemDecoration(itemDecoration);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setAdapter(adapter);

        //添加“没有更多的提示”
        footerView = NoMoreViewFactory.createNoMoreView(this);

        // Both scroll callbacks are empty; onDestroy removes this listener.
        recyclerView.setOnScrollChangeListener(new ScrollRecycleListener() {
            @Override
            public void onScrollStateChanged(ViewGroup recyclerView, int newState) {
            }

            @Override
            public void onScroll(ViewGroup recyclerView, int dx, int dy) {

            }
        });

        // Reports each card in the visible range from firstIndex to lastIndex, inclusive, by its
        // card type.
        recyclerView.setTriggerRecycleToReportListener(new TriggerRecycleToReport() {
            @Override
            public void triggerReport(int firstIndex, int lastIndex) {
                for (int i = firstIndex; i <= lastIndex; i++) {
                    try {
                        CardTypeInterface cardTypeInterface = adapter.getData().get(i);
                        if (cardTypeInterface != null) {
                            switch (cardTypeInterface.getCardType()) {
                                case 0:
                                    // Positions count from the first recommendation: with three
                                    // cards above the 1001 header card, headerCount is 3 and the
                                    // header sits at index 3, so the recommendation at index 4
                                    // reports 4 - 3 - 1 = 0.
                                    TraceUtil.commitRecommendExposure((OrderRecommendItemModel) cardTypeInterface, i - headerCount - 1);
                                    break;
                                case 1:
                                    TraceUtil.commitClusterClick(((OrderRecommendItemModel) cardTypeInterface).type,
                                            ((OrderRecommendItemModel) cardTypeInterface).spoor,
                                            ((OrderRecommendItemModel) cardTypeInterface).sellerId,
                                            ((OrderRecommendItemModel) cardTypeInterface).itemId,
                                            "ss");
                                    break;
                                case 2:
                                    OrderRecommendItemModel recommendModel = (OrderRecommendItemModel) cardTypeInterface;
                                    TraceUtil.commitCardEvent(recommendModel.viewType,
                                            recommendModel.spoor,
                                            recommendModel.adsk,
                                            recommendModel.sellerId,
                                            recommendModel.itemId,
                                            i - headerCount - 1,
                                            "ss");
                                    break;
                            }
                        }
                    } catch (Throwable e) {
                        //DO NOTHING，防止数组越界
                    }
                }
            }
        });
    }

    @Override
    public void onPullDownToRefresh() {
        loadData(MODE_REFRESH);
    }

    @Override
    public void onPullUpToRefresh() {
        loadData(MODE_LOAD_MORE);
    }

    /**
     * Moves the page counters for the chosen mode, then dispatches the load. A first-page load
     * always goes to searchOrders because it clears inRecommendMode first. A later page goes to
     * whichever source is active: after a 7-order first page has started recommendations, a
     * pull-up raises recommendPageNo from 1 to 2 and fetches recommendations.
     */
    private void loadData(int mode) {
        if (mode == MODE_REFRESH) {
            pageNo = 1;
            recommendPageNo = 1;
            inRecommendMode = false;
            // Drops the no-more footer left by an earlier pass.
            recyclerView.getAdapter().removeFooterView(footerView);
        } else {
            if (inRecommendMode) {
                recommendPageNo++;
            } else {
                pageNo++;
            }
        }

        //这里分为普通的订单请求和瀑布流推荐卡片的请求
        if (inRecommendMode) {
            // This branch is only reached for a later page, because the header card was already
            // added when recommendation mode began.
            loadRecommendations(MODE_LOAD_MORE);
        } else {
            searchOrders(mode);
        }
    }

    /**
     * 搜索localindex订单
     */
    private void searchOrders(int mode) {
        // loadData has already moved pageNo to the page asked for.
        if (mode == MODE_REFRESH) {
            pageNo = 1;
            recyclerView.getAdapter().removeFooterView(footerView);
        }

        BuyerSearchOrderRequest searchRequest = new BuyerSearchOrderRequest();
        searchRequest.setKeyword(keyword);
        searchRequest.setPage_no(pageNo);
        searchRequest.setPage_size(pageSize);
        // Only later pages send the sort cursor saved from the previous response.
        if (mode != MODE_REFRESH) {
            searchRequest.setSortList(sortList);
        }
        OrderService.getService().searchOrder(searchRequest, new ThorLifecycleCallback<SearchOrderResponse>(this) {

            @Override
            public void onFailureWithLifecycle(ThorException thorException) {
                // A failed first page switches to the retry view. A failed later page keeps the
                // list, shows the error as a toast and is asked for again by the next pull-up.
                if (mode == MODE_REFRESH) {
                    loadingLayout.showRetry();
                    recyclerView.onAutoLoadingFinish();
                    recyclerView.onRefreshComplete();
                } else {
                    pageNo--;
                    recyclerView.onAutoLoadingFinish();
                    AppUtil2.showToast(SearchOrderResultActivity.this, thorException.getDescription());
                }
            }

            @Override
            public void onSuccessWithLifecycle(ThorStatus thorStatus, SearchOrderResponse response) {
                loadingLayout.showData();
                recyclerView.onAutoLoadingFinish();
                recyclerView.onRefreshComplete();

                // This local list shadows the orderList field, so the field is written through
                // SearchOrderResultActivity.this.
                List<BuyerOrderResponse> orderList = response.getListRespDTOList();
                // Saved as the cursor for the next later-page request.
                sortList = response.getSortList();
                if (mode == MODE_REFRESH) {
                    SearchOrderResultActivity.this.orderList.clear();
                    if (orderList != null) {
                        SearchOrderResultActivity.this.orderList.addAll(orderList);
                    }
                }
                // An empty first page replaces the list with a card of type 1002, then asks for
                // recommendations. An empty later page only asks for recommendations.
                if (orderList == null || orderList.isEmpty()) {
                    if (mode == MODE_REFRESH) {
                        BuyerOrderResponse cardEmptyResponse = new BuyerOrderResponse();
                        cardEmptyResponse.setCardType(1002);
                        // Clears any cards from an earlier pass before the empty-result card is
                        // placed at the top.
                        adapter.replaceCards(new ArrayList<BuyerOrderResponse>());
                        adapter.add(0, cardEmptyResponse);
                    }

                    //思路，搜索为空接着加载一页推荐，如果推荐也没有数据啧表示真的没有了
                    //这里需要判断是否有推荐，有推荐则用推荐的中一页来填充
                    loadRecommendations(MODE_REFRESH);
                } else {
                    if (mode == MODE_REFRESH) {
                        adapter.replaceCards(orderList);
                    } else {
                        adapter.appendCards(orderList);
                    }

                    // For example, 7 orders on a page of 10 means there is no further order page,
                    // so recommendations begin at recommendPageNo; a full page of 10 keeps
                    // pull-ups on order search.
                    if (orderList.size() < pageSize) {
                        //判断如果拿到的数据条目少于范围，说明下面已经没有了，此时mode保持刷新模式
                        loadRecommendations(MODE_REFRESH);
                    }
                }
            }
        });
    }

    /**
     * 搜索推荐卡片
     */
    private void loadRecommendations(int mode) {
        // Only a first recommendation request turns recommendation mode on, which routes the next
        // pull-up through loadRecommendations.
        if (mode == MODE_REFRESH) {
            inRecommendMode = true;
        }

        GuessYouLikeReq req = new GuessYouLikeReq();
        req.setPage(recommendPageNo);
        // Sends up to ten item ids from the first order page, or null when that page had no
        // orders.
        req.setItemIds(collectItemIds());
        req.initBusinessIdByFrom(1);
        req.setSource("wd_find_order");

        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        req.setParams(params);
        OrderService.getService().guessYouLikeNewest(req, new ThorLifecycleCallback<RecommendResp>(this) {

            @Override
            public void onFailureWithLifecycle(ThorException thorException) {
                recyclerView.onAutoLoadingFinish();
                recyclerView.onRefreshComplete();

                if (footerView.getParent() != null) {
                    ((ViewGroup) footerView.getParent()).removeView(footerView);
                }
                // The footer is shown only after a later page fails, and that page is asked for
                // again by the next pull-up. A failed first request appends nothing below the
                // orders and leaves recommendation mode, so the next pull-up asks for it again.
                if (mode != MODE_REFRESH) {
                    recommendPageNo--;
                    recyclerView.addFooterView(footerView);
                } else {
                    inRecommendMode = false;
                }
            }

            @Override
            public void onSuccessWithLifecycle(ThorStatus thorStatus, RecommendResp recommendResp) {
                recyclerView.onAutoLoadingFinish();
                recyclerView.onRefreshComplete();
                // A null response only ends the loading indicators and changes nothing else.
                if (recommendResp != null) {
                    List<OrderRecommendItemModel> recommendDatas = recommendResp.getItems();
                    if (recommendDatas != null && !recommendDatas.isEmpty()) {
                        if (mode == MODE_REFRESH) {
                            //然后增加卡片
                            OrderRecommendItemModel headerCard = new OrderRecommendItemModel();
                            // Card type 1001 marks where recommendations start; it is prepended to
                            // the first batch only.
                            headerCard.setCardType(1001);
                            recommendDatas.add(0, headerCard);
                            if (adapter.getData() != null) {
                                // Counts the cards above the header card before the batch is
                                // appended; triggerReport subtracts this count so that
                                // recommendations are numbered from zero.
                                headerCount = adapter.getData().size();
                            }
                        }
                        // Items that recommendHolderFactory does not recognise are filtered out
                        // before they are appended.
                        adapter.appendCards(recommendHolderFactory.filterUnknownItem(recommendDatas));
                    } else {
                        //这里进行无更多模式的封装
                        //暂停自动加载
                        recyclerView.pauseAutoLoading();
                        //增加footer
                        if (footerView.getParent() != null) {
                            ((ViewGroup) footerView.getParent()).removeView(footerView);
                        }
                        // The footer follows only a later page; an empty first batch leaves the
                        // list ending with the orders or the 1002 card.
                        if (mode != MODE_REFRESH) {
                            recyclerView.addFooterView(footerView);
                        }
                    }
                }
            }
        });
    }

    /**
     * 搜集订单的item_id，MAX 10
     */
    private List<String> collectItemIds() {
        // With no first-page orders there is nothing to send, so the request goes out without item
        // ids.
        if (orderList == null || orderList.isEmpty()) {
            return null;
        }

        List<String> itemIds = new ArrayList<>();
        int maxCount = 10; // 先取订单中前10个 item_id

        int count = 0;
        // Walks the orders, then each order's sub-orders, in order, skipping null sub-order lists
        // and empty ids, and stops at ten: orders with 4 and 8 usable ids give all 4 from the
        // first and 6 from the second.
        for (int i = 0; i < orderList.size() && count < maxCount; i++) {
            List<BuyerOrderResponse.Sub_order> subOrders = orderList.get(i).getSub_orders();
            if (subOrders == null) {
                continue;
            }

            for (int j = 0; j < subOrders.size() && count < maxCount; j++) {
                String itemId = subOrders.get(j).getItem_id();
                if (!TextUtils.isEmpty(itemId)) {
                    itemIds.add(itemId);
                    count++;
                }
            }
        }
        // The list may be empty if no sub-order carries an item id.
        return itemIds;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recyclerView != null) {
            recyclerView.removeOnScrollChangeListener();
        }
        LocalBroadcastUitl.unregisterReceiver(this, payResultReceiver);
        pluginPresenter.onDestroy();
    }

    /**
     * 支付结果的receiver
     */
    private class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Either pay-result action only sets a flag, so the reload waits until onResume.
            if (action.equals("action_sdk_pay_result")
                    || action.equals("action_pay_result_to_sdk")) {
                pendingRefresh = true;
            }
        }
    }

    /**
     * Set by PayResultReceiver and consumed by onResume.
     */
    boolean pendingRefresh = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingRefresh) {
            // Cleared before reloading, so one broadcast or several lead to a single first-page
            // reload.
            pendingRefresh = false;
            loadData(MODE_REFRESH);
        }
    }

    PayResultReceiver payResultReceiver = new PayResultReceiver();

    /**
     * Runs a first-page load whenever the loading layout calls onLoading.
     */
    WDLoadingLayout.LoadingCallback loadingCallback = new WDLoadingLayout.LoadingCallback() {
        @Override
        public void onLoading() {
            loadData(MODE_REFRESH);
        }
    };

    /**
     * Filters recommendation items before they reach the adapter.
     */
    RecommendHolderFactory recommendHolderFactory = new RecommendHolderFactory();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through the plugin presenter, so the presenter has to exist
        // during construction.
        super.attachBaseContext(pluginPresenter.createContext(newBase));
    }

    @Override
    public void finish() {
        super.finish();
        ActivityStore.detectAppTask(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pluginPresenter.onPause();
    }

    @Override
    public void setTheme(int resid) {
        // A zero result from the presenter keeps the requested theme; any other value replaces it.
        int newResId = pluginPresenter.getTheme(resid);
        if (newResId != 0) {
            resid = newResId;
        }
        super.setTheme(resid);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        // Records the start with ActivityStore after the base call.
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The presenter sees the intent before the base class starts the activity, and the start
        // is then recorded with ActivityStore.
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
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        // Recorded before the base call, whatever that call returns.
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }
}
