/*
 * Runs an abstract order list screen that shows the buyer's orders, an optional resell card, a
 * small shop or item recommendation card and a paged recommendation feed in one two-column
 * staggered list. A refresh in reloadData starts the order, shop-recommendation and optional
 * resell requests together, and a successful order page then starts the first recommendation page.
 * Every callback reports to checkLoadComplete, which counts finished requests against
 * pendingRequests and rebuilds the adapter only when the last one arrives. Pull-up loads further
 * recommendation pages, the load-more card loads further order pages through the statusOrderId
 * cursor, and scroll reporting sends each card's exposure once through its exposed flag.
 */
package com.jalnelix.android.wdb.order.fragment.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.fenvolin.lib.utils.CollectionUtil;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.api.UTEventInfo;
import com.jalnelix.android.wdb.business.common.base.BaseLazyLoadFragment;
import com.jalnelix.android.wdb.business.common.base.FixStaggeredGridLayoutManager;
import com.jalnelix.android.wdb.business.common.recommend.holder.StaggeredRecommendV1ViewHolder;
import com.jalnelix.android.wdb.business.common.recommend.model.response.RecommendItemModel;
import com.jalnelix.android.wdb.business.common.recommend.util.RecommendHolderFactory;
import com.jalnelix.android.wdb.business.common.recommend.view.RecommendStaggeredGridItemDecoration;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.activity.OrderCenterActivity;
import com.jalnelix.android.wdb.order.model.CardTypeInterface;
import com.jalnelix.android.wdb.order.model.CommodityItem;
import com.jalnelix.android.wdb.order.model.request.BuyerOrderRequest;
import com.jalnelix.android.wdb.order.model.request.GuessYouLikeReq;
import com.jalnelix.android.wdb.order.model.request.GuessYouLikeReqRecommendHead;
import com.jalnelix.android.wdb.order.model.request.ResellShowReqDTO;
import com.jalnelix.android.wdb.order.model.response.BuyerOrderResponse;
import com.jalnelix.android.wdb.order.model.response.BuyerOrderWithFlagResponse;
import com.jalnelix.android.wdb.order.model.response.EvaluateOrdersResponse;
import com.jalnelix.android.wdb.order.model.response.OpenPushResponse;
import com.jalnelix.android.wdb.order.model.response.OrderRecommendItemModel;
import com.jalnelix.android.wdb.order.model.response.RecommendItemListModel;
import com.jalnelix.android.wdb.order.model.response.RecommendResp;
import com.jalnelix.android.wdb.order.model.response.ResellShowResponse;
import com.jalnelix.android.wdb.order.model.response.similarshop.RecommendShopListResponse;
import com.jalnelix.android.wdb.order.thor.service.OrderService;
import com.jalnelix.android.wdb.order.thor.service.RecycleService;
import com.jalnelix.android.wdb.order.ui.NoMoreViewFactory;
import com.jalnelix.android.wdb.order.util.TransactionUtil;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.lib.pulltorefresh.recyclerview.listener.ScrollRecycleListener;
import com.qualator.configcenter.ConfigCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import order.card.OrderCardAdapter;
import order.util.AppUtil2;
import order.util.TraceUtil;

public abstract class BaseOrderFragment extends BaseLazyLoadFragment implements OnRefreshListener {

    /**
     * Loading-type tags that every request method takes and compares against; checkLoadComplete
     * counts only requests tagged refreshMode.
     */
    public static int refreshMode = 0;
    public static int loadMoreMode = 1;
    /**
     * Static, so one value is shared by every instance; when false, requestRecommendShops skips
     * its request and checkLoadComplete leaves the recommendation card out.
     */
    public static boolean enableRecommend = true;

    /**
     * Order page size; loadRequestSizeConfig may replace the default 15 with the
     * OrderListRequestSize config value.
     */
    protected int requestSize = 15;
    protected int pageNo = 1;
    /**
     * Recommendation feed page, reset to 1 on refresh and moved by pull-up, separate from pageNo
     * for the order pages.
     */
    int recommendPage = 1;

    //UI
    protected WdRecyclerView recyclerView;
    protected WDLoadingLayout loadingLayout;
    private TextView footerView;
    /**
     * The loading layout calls onLoading both for the first load and for retry, so both start a
     * full reloadData.
     */
    protected WDLoadingLayout.LoadingCallback loadingCallback = new WDLoadingLayout.LoadingCallback() {
        @Override
        public void onLoading() {
            reloadData();
        }
    };
    private RecommendHolderFactory holderFactory;

    //Data
    protected OrderCardAdapter adapter;
    private String statusOrderId;
    /**
     * createOpenPushItem runs during field initialization, before the subclass constructor body,
     * so an implementation must not read its own subclass's instance fields.
     */
    protected OpenPushResponse openPushItem = createOpenPushItem();
    /**
     * One shared "view more" card (type 1008); removeLoadMoreItem finds it in the adapter with
     * indexOf, so the same instance must be the one added.
     */
    protected CommodityItem loadMoreItem = new CommodityItem();
    protected List<CommodityItem> cardList;
    protected List<OrderRecommendItemModel> recommendItems;
    private RecommendItemListModel recommendCard;
    /**
     * Number of checkLoadComplete calls a refresh needs: orders, shop recommendation and
     * recommendation page make 3, and the resell request makes 4.
     */
    protected int pendingRequests = 3;
    /**
     * Set by reloadData and cleared by checkLoadComplete when all requests are counted, so a
     * second refresh cannot start while one is running.
     */
    protected boolean isRefreshing = false;
    /**
     * Reset to 0 by reloadData and raised once for each finished refresh request.
     */
    protected int finishedRequests = 0;
    /**
     * Set when the refresh's order request fails, so checkLoadComplete shows retry instead of the
     * list.
     */
    protected boolean loadFailed = false;

    //View
    private ImageView backTopView;

    /**
     * Adds the empty-orders card (type 1002) to cardList, which reloadData must have created
     * first.
     */
    protected void addEmptyCard() {
        CommodityItem commodityItem = new CommodityItem();
        commodityItem.setCardType(1002);
        cardList.add(commodityItem);
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        recyclerView = view.findViewById(R.id.rcv_content);
        loadingLayout = view.findViewById(R.id.loading_layout);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setMode(WdPullToRefreshBase.Mode.BOTH);
        recyclerView.openPreLoading(4);
        recyclerView.disableWhenHorizontalMove();
        recyclerView.getOnScrollListener().closeExposureFilter();
        backTopView = view.findViewById(R.id.img_back_top);

        // When the adapter runs out of orders, an empty card goes right before the recommendation
        // header, or at the end when findGuessLikeHeaderIndex returns -1.
        getAdapter().setEmptyListener(new OrderCardAdapter.EmptyStateListener() {
            @Override
            public void onNoOrders() {
                if (getContext() == null) return;
                int guessLikeIndex = getAdapter().findGuessLikeHeaderIndex();
                BuyerOrderResponse buyerOrderResponse = new BuyerOrderResponse();
                buyerOrderResponse.setCardType(1002);
                if (guessLikeIndex != -1) {
                    getAdapter().add(guessLikeIndex, buyerOrderResponse);
                } else {
                    getAdapter().add(getAdapter().getData().size(), buyerOrderResponse);
                }
            }
        });
        // The footer click loads the next order page, not the next recommendation page.
        getAdapter().setFooterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBuyerOrders(loadMoreMode);
                WDUT.trackClickEvent("order_viewmore");
            }
        });
        recyclerView.setAdapter(getAdapter());

        holderFactory = new RecommendHolderFactory();
        // Two columns in a vertical staggered grid; the decoration below is built with the same
        // span count of 2.
        recyclerView.setLayoutManager(new FixStaggeredGridLayoutManager(2, RecyclerView.VERTICAL, (RecyclerView) recyclerView.getContentView()));
        recyclerView.removeDefaultItemDecoration();

        RecommendStaggeredGridItemDecoration decoration = new RecommendStaggeredGridItemDecoration(getContext(), 2);
        recyclerView.setItemDecoration(decoration);
        backTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToTop();
                WDUT.commitClickEvent("order_backtop");
            }
        });
        recyclerView.setOnScrollChangeListener(new ScrollRecycleListener() {
            @Override
            public void onScrollStateChanged(ViewGroup viewGroup, int state) {
            }

            @Override
            public void onScroll(ViewGroup viewGroup, int dx, int scrollY) {
                // The button fades in once the list has scrolled 5 or more and fades out to GONE
                // below 5; checking the current visibility keeps each fade from restarting on
                // every scroll event.
                if (scrollY >= 5 && backTopView.getVisibility() == View.GONE) {
                    backTopView.setVisibility(View.VISIBLE);
                    backTopView.animate().alpha(1).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            backTopView.setVisibility(View.VISIBLE);
                        }
                    }).start();
                } else if (scrollY < 5 && backTopView.getVisibility() == View.VISIBLE) {
                    backTopView.animate().alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            backTopView.setVisibility(View.GONE);
                        }
                    }).start();
                }
            }
        });
        // Called with an inclusive range of adapter positions; each card is reported once because
        // its exposed flag is checked and set before the report.
        recyclerView.setTriggerRecycleToReportListener(new TriggerRecycleToReport() {
            @Override
            public void triggerReport(int start, int end) {
                for (int i = start; i <= end; i++) {
                    // Each position is handled alone, so a bad index or a cast that does not match
                    // the card type skips that card and the loop goes on.
                    try {
                        CardTypeInterface data = getAdapter().getData().get(i);
                        if (data == null)
                            continue;
                        // Recommendation items are checked first through the holder factory's type
                        // check; any other card is routed by its card type.
                        if (data instanceof OrderRecommendItemModel && holderFactory.typeConvert.isRecommendType(
                                (RecommendItemModel) data)) {
                            OrderRecommendItemModel cardItem = (OrderRecommendItemModel) data;
                            if (!cardItem.exposed) {
                                cardItem.exposed = true;
                                // The reported position counts from the recommendation header:
                                // with the header at 8 and the item at 10, it is 10 - 8 - 1 = 1.
                                TraceUtil.commitRecommendExposure(cardItem, i - getAdapter().findGuessLikeHeaderIndex() - 1);
                            }
                        } else {
                            // Types 1019 and 1020 are the two resell card kinds set in
                            // handleResellShow; 1013 and 1007 are the shop recommendation card
                            // with or without guide info, as set in handleRecommendShops.
                            switch (data.getCardType()) {
                                case 1019: {
                                    ResellShowResponse resellCard = (ResellShowResponse) data;
                                    if (!resellCard.exposed) {
                                        Map<String, String> arg = new HashMap<>();
                                        arg.put("background", resellCard.bgImg);
                                        arg.put("content1", resellCard.resellTitle);
                                        arg.put("content2", resellCard.resellContent);
                                        UTEventInfo.Builder builder = UTEventInfo.newBuilder();
                                        builder.setEventId(TransactionUtil.WD_UT_ITEM_EXPOSURE_EVENT_ID);
                                        builder.setArg1("keyToResell");
                                        builder.setArgs(arg);
                                        WDUT.trackEvent(builder.build());
                                        resellCard.exposed = true;
                                    }
                                    break;
                                }
                                case 1020: {
                                    ResellShowResponse resellCard = (ResellShowResponse) data;
                                    if (!resellCard.exposed) {
                                        Map<String, String> arg = new HashMap<>();
                                        arg.put("background", resellCard.leftImage);
                                        arg.put("content1", resellCard.title);
                                        arg.put("content2", resellCard.content);
                                        UTEventInfo.Builder builder = UTEventInfo.newBuilder();
                                        builder.setEventId(TransactionUtil.WD_UT_ITEM_EXPOSURE_EVENT_ID);
                                        builder.setArg1("babyCabinet");
                                        builder.setArgs(arg);
                                        WDUT.trackEvent(builder.build());
                                        resellCard.exposed = true;
                                    }
                                    break;
                                }
                                case 1000: {
                                    BuyerOrderResponse order = (BuyerOrderResponse) data;
                                    if (!order.exposed) {
                                        order.exposed = true;
                                        TraceUtil.commitOrderButtons(order);
                                    }
                                    break;
                                }
                                case 1013: {
                                    RecommendItemListModel itemsExposure = (RecommendItemListModel) data;
                                    if (!itemsExposure.exposed) {
                                        itemsExposure.exposed = true;
                                        TraceUtil.commitGuideClick(itemsExposure.recommendGuideInfo);
                                    }
                                    break;
                                }
                                case 1007: {
                                    RecommendItemListModel sameShopItem = (RecommendItemListModel) data;
                                    if (!sameShopItem.exposed) {
                                        sameShopItem.exposed = true;
                                        TraceUtil.commitItemsExposure(sameShopItem);
                                    }
                                    break;
                                }
                                case 1004: {
                                    // The open-push card keeps no flag of its own; the exposure
                                    // flag lives on OrderCenterActivity, so it is reported once
                                    // per activity across refreshes and across fragments of that
                                    // activity.
                                    if (getActivity() instanceof OrderCenterActivity && !((OrderCenterActivity) getActivity()).isOpenPushExposed()) {
                                        UTEventInfo.Builder builder = UTEventInfo.newBuilder();
                                        builder.setEventId(TransactionUtil.WD_UT_ITEM_EXPOSURE_EVENT_ID);
                                        builder.setArg1("openInfoGuide");
                                        WDUT.trackEvent(builder.build());
                                        ((OrderCenterActivity) getActivity()).setOpenPushExposed(true);
                                    }
                                    break;
                                }
                                // Types 1 and 2 share the exposed check but report differently:
                                // type 1 sends a cluster event, type 2 a card event that includes
                                // the position counted from the header.
                                case 1:
                                case 2: {
                                    OrderRecommendItemModel cardItem = (OrderRecommendItemModel) data;
                                    if (!cardItem.exposed) {
                                        cardItem.exposed = true;
                                        if (data.getCardType() == 1) {
                                            TraceUtil.commitClusterClick(cardItem.type, cardItem.spoor, cardItem.sellerId, cardItem.itemId, getOrderType() + "");
                                        } else {
                                            TraceUtil.commitCardEvent(cardItem.viewType, cardItem.spoor, cardItem.adsk, cardItem.sellerId, cardItem.itemId, i - getAdapter().findGuessLikeHeaderIndex() - 1, getOrderType() + "");
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (Throwable e) {
                    }
                }

            }
        });
        // Runs on every view creation, so a changed config value is picked up the next time the
        // view is built.
        loadRequestSizeConfig();
        if (footerView == null) {
            footerView = NoMoreViewFactory.createNoMoreView(getContext());
        }
        return view;
    }

    /**
     * Reads the page size as a JSON number string: "20" sets requestSize to 20, while an empty
     * value or one that does not parse leaves the current value.
     */
    private void loadRequestSizeConfig() {
        String orderListRequestSize = ConfigCenter.getInstance().getConfigSync("OrderListRequestSize", String.class);
        try {
            if (TextUtils.isEmpty(orderListRequestSize)) {
                return;
            }
            requestSize = JSON.parseObject(orderListRequestSize, Integer.class);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        // The scroll listener is removed before the base class's own teardown, and only if the
        // view was ever created.
        if (recyclerView != null) {
            recyclerView.removeOnScrollChangeListener();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The open-push card may stop qualifying while the screen is in the background, so it is
        // removed on return without waiting for a refresh.
        if (!openPushItem.showItem(getContext())) {
            if (getAdapter() != null && getAdapter().getData().contains(openPushItem)) {
                getAdapter().getData().remove(openPushItem);
                getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    protected boolean enableLazyLoad() {
        return false;
    }

    /**
     * Only shows the loading state; the requests start when the layout calls loadingCallback,
     * which runs reloadData.
     */
    @Override
    public void loadData() {
        if (loadingLayout != null) {
            loadingLayout.showLoading(loadingCallback);
        }
    }

    /**
     * Needs inflaterView to have run, since it uses footerView and, through checkLoadComplete,
     * recyclerView and loadingLayout.
     */
    protected void reloadData() {
        // A refresh already in progress is not restarted, so a duplicate trigger is dropped, not
        // queued.
        if (isRefreshing) return;
        isRefreshing = true;
        loadFailed = false;
        removeFooterView();
        finishedRequests = 0;
        cardList = new ArrayList<>();
        recommendItems = new ArrayList<>();
        // The resell request is made only when the config switch is on and the activity has no
        // cached resell card; otherwise a cached card is reused by checkLoadComplete and only 3
        // requests are counted.
        if (isSecondTradeEnabled()) {
            pendingRequests = 4;
            requestResellShow();
        } else {
            pendingRequests = 3;
        }
        // The recommendation page request is started from inside the order callback, so it is not
        // started here.
        loadBuyerOrders(refreshMode);
        requestRecommendShops();
    }

    /**
     * The resell card is cached on OrderCenterActivity, so fragments of that activity share one
     * card and the cache outlives a view rebuild.
     */
    private ResellShowResponse getTempResellShow() {
        if (getActivity() instanceof OrderCenterActivity) {
            return ((OrderCenterActivity) getActivity()).getTemResellShowResponse();
        } else {
            return null;
        }

    }

    /**
     * A missing config value counts as off; with the switch on, an existing cached card also turns
     * the request off.
     */
    protected boolean isSecondTradeEnabled() {
        Boolean secondTradeOpen = ConfigCenter.getInstance().getConfigSync("SecondTradeOpen", Boolean.class);
        return secondTradeOpen != null && secondTradeOpen && getTempResellShow() == null;
    }

    /**
     * Success and failure both call checkLoadComplete exactly once, so the refresh count advances
     * even when no card comes back.
     */
    protected void requestResellShow() {
        ResellShowReqDTO param = new ResellShowReqDTO();
        RecycleService recycleService = ThorManager.getInstance().getService(RecycleService.class);
        recycleService.resellShow(param, new ThorLifecycleCallback<ResellShowResponse>(this) {
            @Override
            public void onSuccessWithLifecycle(ThorStatus thorStatus, ResellShowResponse response) {
                handleResellShow(thorStatus, response);
            }

            public void handleResellShow(ThorStatus thorStatus, ResellShowResponse resellShowResponse) {
                // A card is cached only for display type 1 with a resellPageUrl (type 1019) or
                // type 2 with a pageUrl (type 1020); any other response leaves the cache as it
                // was.
                if (resellShowResponse != null && getActivity() instanceof OrderCenterActivity) {
                    if (resellShowResponse.orderCenterCardType == 1) {
                        if (!TextUtils.isEmpty(resellShowResponse.resellPageUrl)) {
                            resellShowResponse.setCardType(1019);
                            ((OrderCenterActivity) getActivity()).setTemResellShowResponse(resellShowResponse);
                        }

                    } else if (resellShowResponse.orderCenterCardType == 2) {
                        if (!TextUtils.isEmpty(resellShowResponse.pageUrl)) {
                            resellShowResponse.setCardType(1020);
                            ((OrderCenterActivity) getActivity()).setTemResellShowResponse(resellShowResponse);
                        }
                    }
                }
                // Counted even when nothing is cached, so the refresh can finish.
                checkLoadComplete(refreshMode);
            }

            @Override
            public void onFailureWithLifecycle(ThorException e) {
                checkLoadComplete(refreshMode);
            }
        });
    }

    /**
     * 请求猜你喜欢，取前三个
     */
    private void requestRecommendShops() {

        // Once a card has been built it is reused by later refreshes, because no method here
        // clears recommendCard; the skipped request still counts as finished.
        if (recommendCard != null || !enableRecommend) {
            checkLoadComplete(refreshMode);
            return;
        }
        // Asks for page 1 with a limit of 3 from the top-of-order source.
        GuessYouLikeReqRecommendHead recommendHead = new GuessYouLikeReqRecommendHead();
        recommendHead.setPage(1);
        recommendHead.setLimit(3);
        recommendHead.setQueryMarket(true);
        recommendHead.setQueryUserRelation(true);
        recommendHead.setQueryGuideInfo(true);
        recommendHead.setSource("wd_order_top_glike");
        OrderService.getService().getRecommendShopList(recommendHead, new ThorLifecycleCallback<RecommendShopListResponse>(this) {
            @Override
            public void onSuccessWithLifecycle(ThorStatus thorStatus, RecommendShopListResponse response) {
                handleRecommendShops(thorStatus, response);
            }

            @Override
            public void onFailureWithLifecycle(ThorException e) {
                checkLoadComplete(refreshMode);
            }

            public void handleRecommendShops(ThorStatus thorStatus, RecommendShopListResponse response) {
                if (response == null || response.data == null) {
                    checkLoadComplete(refreshMode);
                    return;
                }
                // dataType 0 builds an item card of type 1013 when guide info exists, else 1007;
                // dataType 1 builds a shop-list card of type 1016; other types, or empty lists,
                // build no card.
                if (response.dataType == 0 && !CollectionUtil.isEmpty(response.data.items)) {
                    recommendCard = new RecommendItemListModel();
                    recommendCard.dataType = response.dataType;
                    if (response.data.guideInfo != null) {
                        recommendCard.setCardType(1013);
                        recommendCard.recommendGuideInfo = response.data.guideInfo;
                    } else {
                        recommendCard.setCardType(1007);
                    }
                    recommendCard.orderRecommendItemModelList = new ArrayList<>();
                    // Keeps at most the first three items even if the server sends more: with 5
                    // items, indices 0 to 2 are kept.
                    for (int i = 0; i < 3 && i < response.data.items.size(); i++) {
                        recommendCard.orderRecommendItemModelList.add(response.data.items.get(i));
                    }

                } else if (response.dataType == 1 && !CollectionUtil.isEmpty(response.data.shopList)) {
                    recommendCard = new RecommendItemListModel();
                    recommendCard.dataType = response.dataType;
                    recommendCard.setCardType(1016);
                    recommendCard.data = response.data;
                }
                // Called once on every path through this handler, including the early return
                // above.
                checkLoadComplete(refreshMode);
            }
        });

    }

    // Shows the list once every request of a refresh has finished.
    protected void checkLoadComplete(int loadingType) {
        // Load-more callbacks also call this, but they are not part of the refresh count and
        // return at once.
        if (loadingType != refreshMode) {
            return;
        }
        // Must match pendingRequests exactly; an extra call before the last request finishes would
        // make the count pass pendingRequests and the list would not be shown for this refresh.
        finishedRequests++;
        if (finishedRequests != pendingRequests) {
            return;
        }
        // Cleared before the list is rebuilt, so a new refresh can start even when this one ends
        // in retry.
        isRefreshing = false;
        recyclerView.clearExpouseFilter();
        recyclerView.callReport();
        // On failure cardList and recommendItems are not shown, and the retry layout calls
        // reloadData again.
        if (loadFailed) {
            loadingLayout.showRetry();
        } else {
            loadingLayout.showNormal();
            recyclerView.onRefreshComplete();
            // Cards are stacked at index 0 in this order: resell, then recommendation card, then
            // open-push, so the top of the list reads open-push, recommendation card, resell, then
            // the orders.
            getAdapter().replaceCards(cardList);
            if (getTempResellShow() != null) {
                try {
                    ResellShowResponse responseClone = getTempResellShow().clone();
                    // The cached card is cloned and its flag reset, so each refresh reports the
                    // resell exposure again without changing the cached instance.
                    responseClone.exposed = false;
                    getAdapter().getData().add(0, responseClone);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
            if (recommendCard != null && enableRecommend) {
                getAdapter().getData().add(0, recommendCard);
            }
            if (openPushItem.showItem(getContext())) {
                getAdapter().add(0, openPushItem);
            }
            // With no recommendation items, auto-loading is paused so pull-up does not ask for
            // page 2 of an empty feed.
            if (!CollectionUtil.isEmpty(recommendItems)) {
                getAdapter().appendCards(recommendItems);
            } else {
                recyclerView.pauseAutoLoading();
            }
            getAdapter().notifyDataSetChanged();
            recyclerView.smoothScrollToTop();
        }
    }

    /**
     * For a refresh the result is kept for checkLoadComplete; for load-more it is appended to the
     * adapter at once.
     */
    protected void loadRecommendPage(final int loadingType) {
        if (loadingType == refreshMode) {
            recommendPage = 1;
        } else {
            recommendPage++;
        }
        GuessYouLikeReq param = new GuessYouLikeReq();
        param.setPage(recommendPage);
        // Page size 12; the order type is sent so the feed can match the list being shown.
        param.setLimit(12);
        param.initBusinessIdByFrom(1);
        Map<String, Object> params = new HashMap<>();
        params.put("orderType",getOrderType() + "");
        param.setParams(params);
        // Builds the shop and item context from cardList as loaded so far, so for a refresh it
        // reflects the new order page.
        fillItemParams(param);
        OrderService.getService().guessYouLikeNewest(param, new ThorLifecycleCallback<RecommendResp>(this) {
            @Override
            public void onSuccessWithLifecycle(ThorStatus thorStatus, RecommendResp response) {
                handleRecommendPage(thorStatus, response);
            }

            public void handleRecommendPage(ThorStatus thorStatus, RecommendResp recommendResp) {
                if (loadingType == loadMoreMode) {
                    recyclerView.onAutoLoadingFinish();
                }
                if (recommendResp != null) {
                    // Items the holder factory cannot show are dropped before the empty check, so
                    // a page with only unknown items counts as empty.
                    recommendResp.items = holderFactory.filterUnknownItem(recommendResp.getItems());
                }
                boolean hasData = recommendResp != null && !CollectionUtil.isEmpty(recommendResp.getItems());
                if (hasData) {
                    List<OrderRecommendItemModel> items = recommendResp.getItems();
                    // For a refresh the filter card is placed first, then the header and gap cards
                    // are put in front, so the filter's index shifts by 2.
                    if (loadingType == refreshMode) {
                        addFilterCard(recommendResp);
                        addLeadingCards(items);
                        recommendItems = items;
                        // These limits are static on the view holder, so the latest refresh sets
                        // them for every list that uses it.
                        StaggeredRecommendV1ViewHolder.showSimilarRecommendLimitTime = recommendResp.showSimilarItemsTime;
                        StaggeredRecommendV1ViewHolder.showSimilarRecommendMaxLimitTime = recommendResp.showSimilarMaxTime;
                    } else {
                        getAdapter().appendCards(items);
                    }
                } else {
                    // An empty page stops auto-loading; the no-more footer is added only for
                    // load-more, so an empty first page shows no footer.
                    recyclerView.pauseAutoLoading();
                    removeFooterView();
                    if (loadingType != refreshMode) {
                        recyclerView.addFooterView(footerView);
                    }
                }
                checkLoadComplete(loadingType);
            }

            @Override
            public void onFailureWithLifecycle(ThorException e) {
                recyclerView.onAutoLoadingFinish();
                recyclerView.onRefreshComplete();
                // The failed page is asked for again by the next load-more.
                if (loadingType != refreshMode) {
                    recommendPage--;
                }
                // The footer is detached before it is added again, because a view can have only
                // one parent.
                if (footerView.getParent() != null)
                    ((ViewGroup) footerView.getParent()).removeView(footerView);
                if (loadingType != refreshMode) {
                    recyclerView.addFooterView(footerView);
                }
                checkLoadComplete(loadingType);
            }

            // Adds a filter card only when the filter list is non-empty and the show info asks for
            // it in the list.
            private void addFilterCard(RecommendResp resp) {
                if (resp.filterInfo != null && resp.filterInfo.filterShowInfo != null && !CollectionUtil.isEmpty(resp.filterInfo.filterList) && resp.filterInfo.filterShowInfo.listShow) {
                    OrderRecommendItemModel filterCardModel = new OrderRecommendItemModel();
                    filterCardModel.viewType = 10006;
                    filterCardModel.filterList = resp.filterInfo.filterList;
                    // The index is clamped to the list size: listShowIdx 20 with 12 items puts the
                    // filter at 12, the end.
                    int pos = Math.min(resp.filterInfo.filterShowInfo.listShowIdx, resp.items.size());
                    resp.items.add(pos, filterCardModel);
                }
            }
        });

    }

    /**
     * Puts three keys into the request params: underscore-joined item ids, underscore-joined shop
     * ids, and a JSON map from item id to pay time, or an empty string when there is none.
     */
    private void fillItemParams(GuessYouLikeReq param) {
        Map<String, String> itemInfo = new HashMap<>();
        StringBuilder shopIds = new StringBuilder();
        StringBuilder itemIds = new StringBuilder();
        if (cardList != null && !cardList.isEmpty()) {

            int shopNum = 0, itemNum = 0;
            // The limit of 10 is checked before each card, but all of one card's sub-items are
            // added, so itemNum can pass 10 on the last card.
            for (int i = 0; i < cardList.size() && shopNum < 10 && itemNum < 10; i++) {
                if (cardList.get(i).getCardType() == 1000) {
                    BuyerOrderResponse carditem = (BuyerOrderResponse) cardList.get(i);

                    // A shop id of 0 is skipped: order cards with shop ids 12, 0 and 34 give
                    // "12_34".
                    if (shopNum < 10 && carditem.getShop_id() != 0) {
                        if (shopIds.length() == 0) {
                            shopNum++;
                            shopIds.append(carditem.getShop_id());
                        } else {
                            shopNum++;
                            shopIds.append("_").append(carditem.getShop_id());
                        }
                    }

                    List<BuyerOrderResponse.Sub_order> subOrders = carditem.getSub_orders();
                    // Sub-orders without an item id are skipped and do not count toward itemNum.
                    if (itemNum < 10) {
                        for (int cardSub = 0; subOrders != null && cardSub < subOrders.size(); cardSub++) {
                            BuyerOrderResponse.Sub_order subOrder = subOrders.get(cardSub);
                            if (subOrder == null || TextUtils.isEmpty(subOrder.getItem_id()))
                                continue;
                            if (itemIds.length() == 0) {
                                itemNum++;
                                itemIds.append(subOrder.getItem_id());
                            } else {
                                itemNum++;
                                itemIds.append("_").append(subOrder.getItem_id());
                            }
                            // A duplicate item id keeps the last pay time written, while the id
                            // string keeps every copy.
                            itemInfo.put(subOrder.getItem_id(), TextUtils.isEmpty(carditem.payTime) ? "" : carditem.payTime);
                        }
                    }

                }
                // Type 1009 cards are comment orders; their shop id is a string and their items
                // carry no pay time.
                if (cardList.get(i).getCardType() == 1009) {
                    EvaluateOrdersResponse.CommentOrder carditem = (EvaluateOrdersResponse.CommentOrder) cardList.get(i);

                    if (shopNum < 10 && !TextUtils.isEmpty(carditem.shopId)) {
                        if (shopIds.length() == 0) {
                            shopNum++;
                            shopIds.append(carditem.shopId);
                        } else {
                            shopNum++;
                            shopIds.append("_").append(carditem.shopId);
                        }
                    }

                    List<EvaluateOrdersResponse.CommentItem> subOrders = carditem.items;
                    if (itemNum < 10) {
                        for (int cardSub = 0; subOrders != null && cardSub < subOrders.size(); cardSub++) {
                            EvaluateOrdersResponse.CommentItem subOrder = subOrders.get(cardSub);
                            if (subOrder == null || TextUtils.isEmpty(subOrder.itemId))
                                continue;
                            if (itemIds.length() == 0) {
                                itemNum++;
                                itemIds.append(subOrder.itemId);
                            } else {
                                itemNum++;
                                itemIds.append("_").append(subOrder.itemId);
                            }
                            itemInfo.put(subOrder.itemId, "");
                        }
                    }

                }
            }
        }
        // Existing params such as orderType are kept, and these three keys are added to them.
        Map<String, Object> params = (param.getParams() == null) ? new HashMap<String, Object>() : param.getParams();
        params.put("itemContext", itemIds.toString());
        params.put("sellerContext", shopIds.toString());
        params.put("itemInfo", JSON.toJSONString(itemInfo));
        param.setParams(params);
    }

    /**
     * Needs footerView to exist, so it may only be called after inflaterView.
     */
    protected void removeFooterView() {
        if (footerView.getParent() != null) {
            ((ViewGroup) footerView.getParent()).removeView(footerView);
        }
    }

    /**
     * Each call puts the gap at 0 and then the header at 0, so the list starts header (1001), gap
     * (1014), then the items.
     */
    private void addLeadingCards(List<OrderRecommendItemModel> recommendItems) {
        OrderRecommendItemModel headGap = new OrderRecommendItemModel();
        headGap.setCardType(1014);
        recommendItems.add(0, headGap);
        OrderRecommendItemModel headItem = new OrderRecommendItemModel();
        headItem.setCardType(1001);
        recommendItems.add(0, headItem);
    }

    /**
     * On a load-more failure the onFailure handler lowers pageNo again, so the same page is asked
     * for next time.
     */
    protected void loadBuyerOrders(final int loadingType) {
        if (loadingType == refreshMode) {
            pageNo = 1;
        } else {
            pageNo++;
        }
        BuyerOrderRequest param = new BuyerOrderRequest();
        param.setType(getOrderType());
        param.setFrom("native");
        param.setPage_no(pageNo);
        param.setPage_size(requestSize);
        // Only load-more sends the server's statusOrderId cursor; a refresh starts from page 1
        // without it.
        if (loadingType != refreshMode) {
            param.setStatusOrderId(statusOrderId);
        }
        OrderService.getService().getBuyerOrder(param, new ThorLifecycleCallback<BuyerOrderWithFlagResponse>(this) {
            @Override
            public void onSuccessWithLifecycle(ThorStatus thorStatus, BuyerOrderWithFlagResponse response) {
                handleBuyerOrders(thorStatus, response);
            }

            public void handleBuyerOrders(ThorStatus thorStatus, BuyerOrderWithFlagResponse responseWithFlag) {
                if (loadingType == loadMoreMode) {
                    recyclerView.onAutoLoadingFinish();
                }
                if (responseWithFlag != null) {
                    // Kept from every non-null response, even one with no orders, and used as the
                    // cursor for the next load-more.
                    statusOrderId = responseWithFlag.getStatusOrderId();
                }
                boolean hasData = responseWithFlag != null && !CollectionUtil.isEmpty(responseWithFlag.getListRespDTOList());
                if (hasData) {
                    if (loadingType == refreshMode) {
                        cardList.addAll(responseWithFlag.getListRespDTOList());
                        // A non-last page ends with the shared load-more card, whose footer click
                        // loads the next order page.
                        if (!responseWithFlag.isLastPage()) {
                            loadMoreItem.setCardType(1008);
                            cardList.add(loadMoreItem);
                        }
                        loadRecommendPage(refreshMode);
                    } else {
                        // Load-more order cards go after the existing order cards, not at the end,
                        // because recommendation items follow them in the list.
                        getAdapter().insertAfterOrderCards(responseWithFlag.getListRespDTOList());
                        if (responseWithFlag.isLastPage())
                            removeLoadMoreItem();
                    }
                } else {//空数据
                    // An empty first page still shows the empty card and still requests the
                    // recommendation feed, so the refresh count can reach pendingRequests.
                    if (loadingType == refreshMode) {
                        addEmptyCard();
                        loadRecommendPage(refreshMode);
                    } else {
                        removeLoadMoreItem();
                    }
                }
                checkLoadComplete(loadingType);
            }

            @Override
            public void onFailureWithLifecycle(ThorException e) {
                // A refresh failure sets loadFailed, so checkLoadComplete ends with retry. The
                // recommendation page is then never requested, so it is counted as finished here.
                // A load-more failure only shows the error text, and the page is asked for again.
                if (loadingType == refreshMode) {
                    loadFailed = true;
                    finishedRequests++;
                    loadingLayout.showRetry();
                    recyclerView.onRefreshComplete();
                } else {
                    pageNo--;
                    recyclerView.onAutoLoadingFinish();
                    AppUtil2.showToast(getContext(), e.getDescription());
                }
                checkLoadComplete(loadingType);
            }
        });

    }

    /**
     * Does nothing when the card is not in the list, so a second call after the last page is
     * harmless.
     */
    protected void removeLoadMoreItem() {
        int lastIndex = getAdapter().getData().indexOf(loadMoreItem);
        if (lastIndex != -1) {
            getAdapter().getData().remove(loadMoreItem);
            getAdapter().notifyItemRemoved(lastIndex);
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Clearing the cached resell card makes isSecondTradeEnabled true again, if the config switch
     * is on, so pull-down fetches a new resell card.
     */
    @Override
    public void onPullDownToRefresh() {
        if (getActivity() instanceof OrderCenterActivity) {
            ((OrderCenterActivity) getActivity()).setTemResellShowResponse(null);
        }
        reloadData();
    }

    /**
     * Pull-up only pages the recommendation feed; more orders come from the load-more card's
     * footer click.
     */
    @Override
    public void onPullUpToRefresh() {
        loadRecommendPage(loadMoreMode);
    }

    /**
     * Sets the tip on the open-push card and returns this so calls can be chained.
     */
    public BaseOrderFragment setEmergencyTip(OpenPushResponse.ExtendEmergencyTip2 emergencyTip) {
        openPushItem.emergencyTip2 = emergencyTip;
        return this;
    }

    /**
     * Created lazily with recyclerView, so the first call must come after recyclerView is assigned
     * in inflaterView.
     */
    protected OrderCardAdapter getAdapter() {
        if (adapter == null) {
            adapter = new OrderCardAdapter(recyclerView);
        }
        return adapter;
    }

    /**
     * Used as the order request type, sent as orderType in the recommendation params, and passed
     * to the exposure events.
     */
    protected abstract int getOrderType();

    /**
     * Called during field initialization; the returned card's showItem decides whether it appears
     * after a refresh and whether onResume removes it.
     */
    protected abstract OpenPushResponse createOpenPushItem();

    /**
     * Must contain views with ids rcv_content, loading_layout and img_back_top, which inflaterView
     * looks up.
     */
    protected abstract int getLayoutResId();
}
