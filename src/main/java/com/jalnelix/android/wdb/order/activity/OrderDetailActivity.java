/*
 * Shows one buyer order, identified by orderId or orderEncodeId taken from mParams or the launch
 * intent, and finishes at once when neither id is present. getOrderDetailData loads the order; a
 * successful response either hands off to a hybrid H5 page and finishes, or fills the header view,
 * the operate buttons and the period tabs, then starts the guess-you-like feed, the together-buy
 * float, page properties and an optional alert dialog. The list is a two-column staggered grid
 * with OrderDetailView as its header and recommendation cards appended page by page on pull-up.
 * Pay-result broadcasts and two messager routes only set isRefresh, and onResume turns that flag
 * into one reload. The plugin presenter is wired into creation, context, theme, pause, destroy and
 * some activity starts, and ActivityStore is told about starts and finish.
 */
package com.jalnelix.android.wdb.order.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.fenvolin.Globals;
import com.fenvolin.env.EnvController;
import com.fenvolin.lib.utils.CollectionUtil;
import com.fenvolin.lib.utils.DensityUtils;
import com.fenvolin.lib.utils.LocalBroadcastUitl;
import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.sybeza.SybeZa;
import com.jalnelix.android.lib.sybeza.view.impl.LoadStatusListener;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.messager_annotation.WDSubscribe;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.common.base.FixStaggeredGridLayoutManager;
import com.jalnelix.android.wdb.business.common.emergencytip.EmergencyTipInterface;
import com.jalnelix.android.wdb.business.common.emergencytip.thor.response.RootEmergencyTip;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.common.recommend.util.RecommendHolderFactory;
import com.jalnelix.android.wdb.business.common.recommend.view.RecommendStaggeredGridItemDecoration;
import com.jalnelix.android.wdb.business.common.transformers.thor.PoseidonService;
import com.jalnelix.android.wdb.business.common.transformers.thor.data.TransformerBehaviorInZhugeRequest;
import com.jalnelix.android.wdb.business.common.transformers.thor.data.TransformerBehaviorResp;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.ProcessDialog;
import com.jalnelix.android.wdb.business.ui.WDImageView;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.business.ui.WDToolbar;
import com.jalnelix.android.wdb.business.ui.origin.CommonDialog;
import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.model.CardTypeInterface;
import com.jalnelix.android.wdb.order.model.request.BuyerOrderDetailRequest;
import com.jalnelix.android.wdb.order.model.request.GuessYouLikeReq;
import com.jalnelix.android.wdb.order.model.request.TogetherBuyerFloatRequest;
import com.jalnelix.android.wdb.order.model.response.OrderRecommendItemModel;
import com.jalnelix.android.wdb.order.model.response.RecommendItemListModel;
import com.jalnelix.android.wdb.order.model.response.RecommendResp;
import com.jalnelix.android.wdb.order.model.response.detail.AlertInfo;
import com.jalnelix.android.wdb.order.model.response.detail.OrderDetailInfo;
import com.jalnelix.android.wdb.order.model.response.detail.TogetherBuyerFloatResponse;
import com.jalnelix.android.wdb.order.thor.service.MedusaService;
import com.jalnelix.android.wdb.order.thor.service.OrderService;
import com.jalnelix.android.wdb.order.thor.service.OrderTradeService;
import com.jalnelix.android.wdb.order.ui.NoMoreViewFactory;
import com.jalnelix.android.wdb.order.ui.OrderDetailTabLayout;
import com.jalnelix.android.wdb.order.ui.PeriodSelectView;
import com.jalnelix.android.wdb.order.ui.orderdetail.OrderDetailView;
import com.jalnelix.android.wdb.order.ui.orderdetail.OrderOperateGroupView;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.framework.bundle.PluginPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import order.adapter.OrderCardAdapter;
import order.util.TraceUtil;

/**
 * Receives an emergency tip through addEmergencyTip, acts as the retry target for the loading
 * layout, header and operate views, and is the pull-to-refresh listener of the card list.
 */
public class OrderDetailActivity extends DefaultActivity implements
        EmergencyTipInterface, WDLoadingLayout.OnRetryListener,
        OnRefreshListener {

    /**
     * Passed as the only space name in the behavior request built by getWeexData.
     */
    public static final String ORDER_DETAIL_CYBERTRON_SPACE = "orderDetailCybertron";

    /**
     * Holds OrderDetailView as a header, followed by the guess-you-like cards; initReportListener
     * indexes its data by adapter position.
     */
    private OrderCardAdapter mAdapter;
    /**
     * Created once in initView and reused: each pull-up that ends empty or fails detaches it from
     * any parent and appends it again as the list footer.
     */
    private TextView mFootView;
    private WdRecyclerView mContent;
    private RecommendHolderFactory recommendHolderFactory;
    private ProcessDialog processDialog;

    /**
     * Preferred over orderEncodeId when building the detail request; filled from the response when
     * the page was opened with only orderEncodeId, and appended to the together-buy page address
     * at click time.
     */
    private String orderId;
    private String orderEncodeId;
    // 当前期数
    private int periodNum;
    //所有期数
    private int periodQuantity;

    private WDLoadingLayout loadingLayout;
    private WDToolbar toolbar;
    private OrderDetailView orderDetailView;
    private OrderOperateGroupView orderOperateGroupView;
    private WDImageView togetherBuyer;
    private OrderDetailTabLayout tabLayout;
    private PeriodSelectView periodSelectView;

    /**
     * Set by addEmergencyTip and read only by updateEmergencyTip, which runs once at the end of
     * onCreate, so a tip set after that is stored but not shown.
     */
    private RootEmergencyTip.EmergencyTip2 emergencyTip2;
    private View emergency_tip_content;
    private TextView tv_emergency_des;
    private ImageView iv_arrow;
    private ImageView iv_emergency_close;

    /**
     * Last non-H5 detail response, null until one arrives; getGuessLikeData reads its items
     * through getItemInfo.
     */
    private OrderDetailInfo orderDetailInfo;
    /**
     * Item ids of the last detail response joined with "_", sent to guess-you-like as itemContext.
     */
    private String itemList;
    /**
     * Shop id from the last detail response, sent as sellerContext.
     */
    private String sellerList;
    private List<String> lastItemIds;

    /**
     * Built in a field initializer so it already exists when attachBaseContext and setTheme run,
     * which the framework calls before onCreate.
     */
    PluginPresenter mPluginPresenter = new PluginPresenter(this);

    /**
     * One-based page number of the feed: reset to 1 for the first load and incremented before each
     * pull-up request, whether or not that request then succeeds.
     */
    int guessLikePage = 1;
    /**
     * Set by the broadcast receiver and the two messager routes; onResume clears it and reloads
     * the order once, so several signals between resumes give a single reload.
     */
    boolean isRefresh = false;
    /**
     * One tab item per period, rebuilt in place by createPeriodsTabItemList; the same list
     * instance is handed to the tab layout and to the period float view.
     */
    private List<OrderDetailTabLayout.TabItem> periods = new ArrayList<>();
    /**
     * Offset used to turn an adapter position into a feed position for tracing: reported position
     * = index - mGuessLikeHeadPosition - 1, so with the default 1, index 5 is reported as 3. The
     * first feed page overwrites it with the adapter's data size after the data is cleared.
     */
    private int mGuessLikeHeadPosition = 1;

    /**
     * Registered in onCreate and unregistered in onDestroy, both on the application context.
     */
    private PayResultReceiver mReceiver = new PayResultReceiver();


    {
        // Runs at construction, before onCreate, so the @WDSubscribe routes below can reach this
        // instance as soon as it exists.
        WDMessager.getInstance().register(this);
    }

    @Override
    public void addEmergencyTip(RootEmergencyTip.EmergencyTip2 emergencyTip2) {
        this.emergencyTip2 = emergencyTip2;
    }

    /**
     * With a tip the banner is shown with its title, a click navigates to redirectUrl, and the
     * close icon hides the banner; the arrow is visible only for a non-empty redirectUrl, but the
     * click listener is attached either way. Without a tip the banner is hidden.
     */
    private void updateEmergencyTip() {
        if (emergencyTip2 != null) {
            emergency_tip_content.setVisibility(View.VISIBLE);
            tv_emergency_des.setText(emergencyTip2.renderTitle);
            // The selected state is set from a posted runnable, so it is applied on a later pass
            // of the UI thread's message queue rather than during onCreate.
            tv_emergency_des.post(new Runnable() {
                @Override
                public void run() {
                    tv_emergency_des.setSelected(true);
                }
            });
            emergency_tip_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Nav.from(OrderDetailActivity.this).toUri(emergencyTip2.redirectUrl);
                }
            });
            if (!TextUtils.isEmpty(emergencyTip2.redirectUrl)) {
                iv_arrow.setVisibility(View.VISIBLE);
            } else {
                iv_arrow.setVisibility(View.INVISIBLE);
            }
            iv_emergency_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    emergency_tip_content.setVisibility(View.GONE);
                }
            });
        } else {
            emergency_tip_content.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //作为插件运行
        mPluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdb_order_activity_order_detail);
        processDialog = new ProcessDialog(this);
        // mParams comes from DefaultActivity; when it has no orderId, the intent extra of the same
        // name is used instead.
        orderId = (String) mParams.get("orderId");
        if (TextUtils.isEmpty(orderId)) {
            Intent intent = getIntent();
            if(null != intent){
                orderId = intent.getStringExtra("orderId");
            }
        }

        orderEncodeId = (String) mParams.get("orderEncodeId");
        // Both values stay 0 when missing or non-numeric, since parseInt throws on null. If
        // periodNum parses and periodQuantity fails, periodNum keeps its parsed value and
        // periodQuantity stays 0.
        try {
            periodNum = Integer.parseInt((String) mParams.get("periodNum"));
            periodQuantity = Integer.parseInt((String) mParams.get("periodQuantity"));
        } catch (Exception ex) {}
        // This holds the last ten ids from the "_"-separated itemIds parameter, in order. For
        // example, "a_b_c" gives [a, b, c]. An empty parameter gives an empty list.
        lastItemIds = getLastTenGoodsId((String) mParams.get("itemIds"));
        // The return matters: without it the views and the order request would be set up for a
        // page that is already finishing and has no order to ask for.
        if (TextUtils.isEmpty(orderId) && TextUtils.isEmpty(orderEncodeId)) {
            finish();
            return;
        }
        // initView must run first, because every following step uses the views it looks up.
        initView();
        recommendHolderFactory = new RecommendHolderFactory();
        loadingLayout.setOnRetryListener(this);
        // Asynchronous; the steps below run at once and do not wait for the order.
        getOrderDetailData();
        registerPayReceiver();
        initReportListener();
        updateEmergencyTip();
        // Loads the operational banner data for OrderDetailView independently of the order
        // request.
        getWeexData();
    }

    /**
     * 获取订单详情页的运营位数据
     */
    private void getWeexData() {
        TransformerBehaviorInZhugeRequest request = TransformerBehaviorInZhugeRequest.create(mParams, new String[]{ORDER_DETAIL_CYBERTRON_SPACE});
        PoseidonService service = ThorManager.getInstance().getService(PoseidonService.class);
        // A successful response, possibly null, is passed straight to setADData; a failure passes
        // null so any earlier banner data is cleared.
        service.getBehaviorTransformersInfoInZunGe(request, new ThorCallback<TransformerBehaviorResp>() {
            public void onSuccess(ThorStatus thorStatus, TransformerBehaviorResp transformerBehaviorResp) {
                handleAdResponse(thorStatus, transformerBehaviorResp);
            }

            void handleAdResponse(ThorStatus resultStatus, TransformerBehaviorResp data) {
                orderDetailView.setADData(data);
            }

            public void onFailure(ThorException e) {
                /** 请求失败时清空运营位数据 */
                orderDetailView.setADData(null);
            }
        });
    }

    /**
     * The float is hidden before the request, so the float of an earlier order or period does not
     * stay visible while the new one loads or after it fails; a null info stops there.
     */
    private void getTogetherBuyData(final OrderDetailInfo orderDetailInfo) {
        togetherBuyer.setVisibility(View.GONE);
        if (null == orderDetailInfo) {
            return;
        }
        // Asks about exactly one order, the id from the response rather than the activity field.
        TogetherBuyerFloatRequest request = new TogetherBuyerFloatRequest();
        List<String> list = new ArrayList<>();
        list.add(orderDetailInfo.orderId);
        request.orderIds = list;
        MedusaService service = ThorManager.getInstance().getService(MedusaService.class);
        service.togetherBuyFloat(request, new ThorLifecycleCallback<TogetherBuyerFloatResponse>(this) {
            public void onSuccessWithLifecycle(ThorStatus thorStatus, TogetherBuyerFloatResponse togetherBuyerFloatResponse) {
                handleResponse(thorStatus, togetherBuyerFloatResponse);
            }

            void handleResponse(ThorStatus thorStatus, TogetherBuyerFloatResponse togetherBuyerFloatResponse) {
                // The float is shown only when the response has a non-empty image URL; otherwise
                // it stays hidden.
                if (null == togetherBuyerFloatResponse || TextUtils.isEmpty(togetherBuyerFloatResponse.floatLayerImgUrl)) {
                    togetherBuyer.setVisibility(View.GONE);
                } else {
                    togetherBuyer.setVisibility(View.VISIBLE);
                    togetherBuyer.setEnableAutoRatio(true);
                    togetherBuyer.load(togetherBuyerFloatResponse.floatLayerImgUrl);
                    togetherBuyer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The progress dialog opened here is dismissed by the first load
                            // callback that reports an error, a finished page, an overridden URL
                            // or a title error; onWebViewShowStatus leaves it open.
                            processDialog.showMessage("");
                            // The page base is picked by the current environment: Daily, Pre, and
                            // any other value uses the last branch.
                            EnvController.Env currentEnv = EnvController.getInstance().getCurrentEnv();
                            String url;
                            if (currentEnv == EnvController.Env.Daily) {
                                url = "https://daily.store.example/cart/pay-result/together-buy.php?order_id=";
                            } else if (currentEnv == EnvController.Env.Pre) {
                                url = "https://pre.store.example/cart/pay-result/together-buy.php?order_id=";
                            } else {
                                url = "https://store.example/cart/pay-result/together-buy.php?order_id=";
                            }
                            // orderId is read when the float is clicked, so it includes a value
                            // filled in from the detail response.
                            url = url + orderId;
                            SybeZa.INSTANCE.getDelegate().load(OrderDetailActivity.this, url, new LoadStatusListener() {
                                @Override
                                public void onReceivedError(int errorCode, String description, String failingUrl) {
                                    processDialog.dismiss();
                                }

                                @Override
                                public void onPageFinished(String url) {
                                    processDialog.dismiss();
                                }

                                @Override
                                public void overrideUrlLoading(String url, String from) {
                                    processDialog.dismiss();
                                }

                                @Override
                                public void webViewTitleError(String webUrl, String orderDetailUrl) {
                                    processDialog.dismiss();
                                }

                                @Override
                                public void onWebViewShowStatus(boolean show, int status) {

                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onFailureWithLifecycle(ThorException e) {
                togetherBuyer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * For each adapter index from start to end inclusive, a recommend-type item is reported by
     * commitRecommendExposure and skips the switch; any other item is reported by its card type 2,
     * 1 or 1016, and other types are not reported. Any exception for one index, such as an index
     * past the data or a failed cast, is swallowed and the loop goes on with the next index.
     */
    private void initReportListener() {
        mContent.setTriggerRecycleToReportListener(new TriggerRecycleToReport() {
            @Override
            public void triggerReport(int start, int end) {
                for (int index = start; index <= end; index++) {
                    try {
                        CardTypeInterface item = (CardTypeInterface) mAdapter.getData().get(index);
                        if (null == item) {
                            continue;
                        }
                        if (item instanceof OrderRecommendItemModel && recommendHolderFactory.typeConvert.isRecommendType((OrderRecommendItemModel) item)) {
                            OrderRecommendItemModel recommendItemModel = (OrderRecommendItemModel) item;
                            // With mGuessLikeHeadPosition 1, the card at adapter index 4 is
                            // reported at position 2.
                            TraceUtil.commitRecommendExposure(recommendItemModel, index - mGuessLikeHeadPosition - 1);
                            // The rest of the reported range is traced too.
                            continue;
                        }
                        switch (item.getCardType()) {
                            case 2: {
                                OrderRecommendItemModel m = (OrderRecommendItemModel) item;
                                TraceUtil.commitCardEvent(m.viewType, m.spoor, m.adsk, m.sellerId, m.itemId, index - mGuessLikeHeadPosition - 1, "");
                                break;
                            }
                            case 1:
                                OrderRecommendItemModel m = (OrderRecommendItemModel) item;
                                TraceUtil.commitClusterClick(m.type, m.spoor, m.sellerId, m.itemId, "");
                                break;

                            case 1016:
                                TraceUtil.commitShopsExposure((RecommendItemListModel) item);
                                break;
                        }
                    }catch (Throwable tr){}
                }
            }
        });
    }

    /**
     * Only non-empty values are added, from up to five keys: orderId, orderEncodeId, itemId and,
     * when info is given, shopId and orderStatus. onResume passes null, so only the three id keys
     * are sent there.
     */
    private void updatePageProperties(OrderDetailInfo orderDetailInfo) {
        HashMap<String, String> properties = new HashMap<>(4);
        putNotEmptyString(properties, "orderId", orderId);
        putNotEmptyString(properties, "orderEncodeId", orderEncodeId);
        putNotEmptyString(properties, "itemId", (String) mParams.get("itemIds"));

        if (null != orderDetailInfo) {
            if (null != orderDetailInfo.sellerInfo) {
                putNotEmptyString(properties, "shopId", orderDetailInfo.sellerInfo.shopId);
            }
            if (null != orderDetailInfo.orderBasicInfo && null != orderDetailInfo.orderBasicInfo.statusDetailDesc) {
                putNotEmptyString(properties, "orderStatus", orderDetailInfo.orderBasicInfo.statusDetailDesc.title);
            }
        }
        WDUT.appendPageProperty(this, properties);
    }

    private void putNotEmptyString(HashMap<String, String> map, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }

    /**
     * 注册广播处理支付结果
     */
    private void registerPayReceiver() {
        // Listens for the two pay-result actions and the order-list refresh; registering and
        // unregistering both use the application context, so the pair must keep using the same
        // context.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_pay_result_to_sdk");
        filter.addAction("action_sdk_pay_result");
        filter.addAction("refresh_order_list");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastUitl.registerReceiver(Globals.getApplication(), mReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it does not outlive the window it was
        // shown on.
        if (null != processDialog) {
            processDialog.dismiss();
        }
        super.onDestroy();
        LocalBroadcastUitl.unregisterReceiver(Globals.getApplication(), mReceiver);
        mPluginPresenter.onDestroy();
    }

    @Override
    public void onPullUpToRefresh() {
        // Loads the next feed page.
        getGuessLikeData(false);
    }

    @Override
    public void onPullDownToRefresh() {
    }

    /**
     * 获取猜你喜欢的数据
     */
    private void getGuessLikeData(final boolean ifFirst) {
        // The first load restarts at page 1 and each pull-up moves to the next page, 12 items per
        // request.
        if (ifFirst) {
            guessLikePage = 1;
        } else {
            guessLikePage++;
        }
        GuessYouLikeReq req = new GuessYouLikeReq();
        req.setSource("order_detail");
        req.setLimit(12);
        req.setPage(guessLikePage);
        req.setItemIds(lastItemIds);
        Map<String, Object> paramsMap = new HashMap<>();
        // Context comes from the last detail response; getItemInfo dereferences orderDetailInfo,
        // so a detail response must have arrived before this is called.
        paramsMap.put("itemContext", itemList);
        paramsMap.put("sellerContext", sellerList);
        paramsMap.put("itemInfo", getItemInfo(orderDetailInfo));
        req.setParams(paramsMap);
        req.initBusinessIdByFrom(1);
        OrderService.getService().guessYouLikeNewest(req,
                new ThorLifecycleCallback<RecommendResp>(this) {
                    @Override
                    public void onSuccessWithLifecycle(
                            ThorStatus thorStatus,
                            RecommendResp resp) {
                        handleGuessLikeResponse(thorStatus, resp);
                    }

                    void handleGuessLikeResponse(ThorStatus thorStatus, RecommendResp resp) {
                        // Both loading indicators are ended first, so a null response still stops
                        // the spinner while changing nothing else.
                        mContent.onAutoLoadingFinish();
                        mContent.onRefreshComplete();
                        if (resp != null) {
                            List<OrderRecommendItemModel> list = resp.getItems();
                            // An empty page pauses auto loading; the footer is detached and
                            // appended again only for pull-up pages, so a first load with no items
                            // shows no footer.
                            if (list == null || list.isEmpty()) {
                                mContent.pauseAutoLoading();
                                if (null != mFootView.getParent()) {
                                    ((ViewGroup) mFootView.getParent()).removeView(mFootView);
                                }
                                if (!ifFirst) {
                                    mContent.addFooterView(mFootView);
                                }
                            } else if (list.size() > 0) {
                                //插入“猜你喜欢”标题模块
                                if (ifFirst) {
                                    // The first page gets a card of type 1001 put in front of its
                                    // items as the section head.
                                    OrderRecommendItemModel recommendItemModel = new OrderRecommendItemModel();
                                    recommendItemModel.setCardType(1001);
                                    list.add(0, recommendItemModel);
                                    // The list holds only the feed: page 1 replaces the old one.
                                    mAdapter.replaceCards(new ArrayList<CardTypeInterface>());
                                    // After the cards are cleared, the data size becomes the base
                                    // for traced positions.
                                    if(null != mAdapter.getData()){
                                        mGuessLikeHeadPosition = mAdapter.getData().size();
                                    }
                                }
                                // Items the holder factory does not recognise are dropped before
                                // appending.
                                mAdapter.appendCards(recommendHolderFactory.filterUnknownItem(list));
                            }
                        }
                    }

                    @Override
                    public void onFailureWithLifecycle(ThorException exception) {
                        // Failure ends the indicators and handles the footer as an empty page
                        // does, but leaves auto loading running.
                        mContent.onAutoLoadingFinish();
                        mContent.onRefreshComplete();
                        if (null != mFootView.getParent()) {
                            ((ViewGroup) mFootView.getParent()).removeView(mFootView);
                        }
                        if (!ifFirst) {
                            mContent.addFooterView(mFootView);
                        }
                    }
                });
    }

    /**
     * This maps each item id to the order's addTime, as JSON, for example {"123": addTime}.
     * Duplicate ids collapse into one key. Without orderBasicInfo the addTime is null.
     * orderDetailInfo must not be null.
     */
    private String getItemInfo(OrderDetailInfo orderDetailInfo) {
        Map<String, Object> itemInfoMap = new HashMap<>();
        // Null entries are skipped; the map is serialized with fastjson.
        for (int i = 0; orderDetailInfo.itemInfo != null && i < orderDetailInfo.itemInfo.size(); i++) {
            if (null == orderDetailInfo.itemInfo.get(i)) {
                continue;
            }
            itemInfoMap.put(orderDetailInfo.itemInfo.get(i).itemId,
                    orderDetailInfo.orderBasicInfo == null ? null : orderDetailInfo.orderBasicInfo.addTime);
        }
        return JSON.toJSONString(itemInfoMap);
    }

    /**
     * Splits on "_" and keeps the last ten, for example 12 ids give subList(2, 12). String.split
     * drops trailing empty parts, so "a_b_" gives [a, b]. The result is a view over a fixed-size
     * array list, so adding or removing fails.
     */
    private List<String> getLastTenGoodsId(String ids) {
        if (TextUtils.isEmpty(ids)) {
            return new ArrayList<>();
        }
        String[] idArr = ids.split("_");
        List<String> idList = Arrays.asList(idArr);
        return idList.subList(Math.max(0, idList.size() - 10), idList.size());
    }

    /**
     * Shows the loading state, sends orderId when present and otherwise orderEncodeId, and adds
     * periodNum only when it is positive, so period 0 asks for the order's default period.
     */
    private void getOrderDetailData() {
        loadingLayout.showLoading();
        BuyerOrderDetailRequest request = new BuyerOrderDetailRequest();
        if (!TextUtils.isEmpty(orderId)) {
            request.orderId = orderId;
        } else if (!TextUtils.isEmpty(orderEncodeId)) {
            request.orderEncodeId = orderEncodeId;
        }
        if (periodNum > 0) {
            request.periodNum = periodNum;
        }
        OrderTradeService tradeService = ThorManager.getInstance().getService(OrderTradeService.class);
        tradeService.getOrderDetail(request, new ThorLifecycleCallback<OrderDetailInfo>(this) {
            @Override
            public void onSuccessWithLifecycle(ThorStatus status, OrderDetailInfo info) {
                handleDetailResponse(status, info);
            }

            void handleDetailResponse(ThorStatus status, final OrderDetailInfo info) {
                // An order that asks for H5 with a non-empty URL is opened through the hybrid
                // client and this page finishes without binding anything.
                if(info.toH5 && !TextUtils.isEmpty(info.h5Url)){
                    HybridClient.request(AppUtil.getAppContext(), info.h5Url);
                    OrderDetailActivity.this.finish();
                }else{
                    orderDetailInfo = info;
                    // A page opened by orderEncodeId alone fills orderId here, so later reloads
                    // and the together-buy address use orderId.
                    if(TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(orderDetailInfo.orderId)){
                        orderId = orderDetailInfo.orderId;
                    }
                    StringBuilder result = new StringBuilder();
                    // Joins non-empty item ids with "_", skipping null entries; items "11", null,
                    // "" and "22" give "11_22".
                    for (int i = 0; info.itemInfo != null && i < info.itemInfo.size(); i++) {
                        if( null == info.itemInfo.get(i) ){
                            continue;
                        }
                        if(!TextUtils.isEmpty(info.itemInfo.get(i).itemId)){
                            if (result.length() == 0) {
                                result.append(info.itemInfo.get(i).itemId);
                            }else{
                                result.append("_" + info.itemInfo.get(i).itemId);
                            }
                        }
                    }
                    itemList = result.toString();
                    // A response without seller info asks guess-you-like without a seller.
                    sellerList = info.sellerInfo == null ? null : info.sellerInfo.shopId;
                    // The view is bound before the feed request, so the header is filled before
                    // the cards arrive.
                    loadingLayout.showNormal();
                    setOrderDetailData(info);
                    getGuessLikeData(true);
                    updatePageProperties(info);
                    getTogetherBuyData(info);
                    popAlertDialog(info);
                }
            }

            @Override
            public void onFailureWithLifecycle(ThorException e) {
                loadingLayout.showError(e.getDescription());
            }
        });
    }

    /**
     * Nothing is shown without alertInfo or buttons. One button gives a dialog with a single
     * common button; two or more give the first as the left button and the second as the common
     * button, and any further buttons are ignored. A click navigates only for URL_TYPE buttons.
     */
    private void popAlertDialog(final OrderDetailInfo info){
        if(info.alertInfo == null || CollectionUtil.isEmpty(info.alertInfo.buttons)){
            return;
        }
        if (info.alertInfo.buttons.size() == 1){
            CommonDialog.newInstance()
                    .setBodyText(info.alertInfo.alertMsg)
                    .setBodyTextColor(this, 0xFFF2263F)
                    .setCommonButtonText(info.alertInfo.buttons.get(0).text)
                    .setCommonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (info.alertInfo.buttons.get(0).actionType == AlertInfo.Button.URL_TYPE){
                                Nav.from(OrderDetailActivity.this).toUri(info.alertInfo.buttons.get(0).url);
                            }
                        }
                    })
                    .showDialog(this);
        }else {
            CommonDialog.newInstance()
                    .setBodyText(info.alertInfo.alertMsg)
                    .setBodyTextColor(this, 0xFFF2263F)
                    .setLeftButtonText(info.alertInfo.buttons.get(0).text)
                    .setLeftBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (info.alertInfo.buttons.get(0).actionType == AlertInfo.Button.URL_TYPE){
                                Nav.from(OrderDetailActivity.this).toUri(info.alertInfo.buttons.get(0).url);
                            }
                        }
                    })
                    .setCommonButtonText(info.alertInfo.buttons.get(1).text)
                    .setCommonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (info.alertInfo.buttons.get(1).actionType == AlertInfo.Button.URL_TYPE){
                                Nav.from(OrderDetailActivity.this).toUri(info.alertInfo.buttons.get(1).url);
                            }
                        }
                    })
                    .showDialog(this);
        }
    }

    private void setOrderDetailData(final OrderDetailInfo info) {
        // Period data is read only for period orders, and the tabs are shown only when there is
        // more than one period; otherwise the tabs are hidden.
        if (null != info.orderFlagInfo && info.orderFlagInfo.ifPeriodOrder) {
            periodQuantity = info.periodInfo.periodQuantity;
            periodNum = info.periodInfo.periodNum;
            createPeriodsTabItemList(periodNum, periodQuantity, periods);
            if (periodQuantity > 1) {
                tabLayout.setVisibility(View.VISIBLE);
                tabLayout.setData(periods);
                // The tab is selected after a 500 ms delay, using a zero-based index: period 3
                // selects tab 2.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tabLayout.selectTab(periodNum-1);
                    }
                }, 500);
                // Toggles the period float view; when opening, it is placed just below the toolbar
                // and tabs and given the current period list.
                tabLayout.setOnMorePeriodClickListener(new OrderDetailTabLayout.OnMorePeriodClickListener() {
                    @Override
                    public void onMorePeriodClick() {
                        if (periodSelectView.getVisibility() == View.VISIBLE) {
                            periodSelectView.setVisibility(View.GONE);
                        } else {
                            // The top margin is the toolbar height plus the tab height at click
                            // time: 56 and 44 px give 100.
                            int t = toolbar.getHeight() + tabLayout.getHeight();
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) periodSelectView.getLayoutParams();
                            layoutParams.topMargin = t;
                            periodSelectView.setLayoutParams(layoutParams);
                            periodSelectView.setVisibility(View.VISIBLE);
                            periodSelectView.setData(periods);
                        }
                    }
                });
                tabLayout.setItemClickListener(new OrderDetailTabLayout.OnItemClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        // Tab indices are zero-based and periods one-based, so index 0 becomes
                        // period 1; the list is rebuilt before the order reloads.
                        periodNum = index + 1;
                        createPeriodsTabItemList(periodNum, periodQuantity, periods);
                        periodSelectView.setVisibility(View.GONE);
                        //选择期数刷新订单信息
                        getOrderDetailData();
                    }
                });
                // Looked up here rather than in initView, and before any click on the tabs can
                // happen, so the listeners above find it set when they run.
                periodSelectView = findViewById(R.id.period_float_view);
                periodSelectView.setPeriodItemClickListener(new PeriodSelectView.OnPeriodClickListener() {
                    @Override
                    public void onPeriodSelected(int index) {
                        // Selecting in the float view also moves the tab and resets the more icon
                        // before reloading that period.
                        periodNum = index + 1;
                        tabLayout.selectTab(index);
                        tabLayout.resetMoreIconRotation(0.0F);
                        getOrderDetailData();
                    }
                });
            } else {
                tabLayout.setVisibility(View.GONE);
            }
        } else {
            tabLayout.setVisibility(View.GONE);
        }
        // Both branches bind the header and the operate buttons; the operate view gets the shared
        // progress dialog.
        orderDetailView.setData(info);
        orderOperateGroupView.bindData(info, processDialog);
    }

    /**
     * Clears the list and adds one item per period, marking the one equal to selectPeriodNum: 2 of
     * 3 gives three items with the second selected. A number outside the range marks none, and a
     * quantity of 0 leaves the list empty.
     */
    private void createPeriodsTabItemList(final int selectPeriodNum, final int periodQuantity, List<OrderDetailTabLayout.TabItem> list) {
        list.clear();
        for (int i = 1; i <= periodQuantity; i++) {
            OrderDetailTabLayout.TabItem item = new OrderDetailTabLayout.TabItem();
            item.content = "第" + i + "期";
            if (selectPeriodNum == i) {
                item.selected = true;
            }
            list.add(item);
        }
    }

    private void initView() {
        if (null == mFootView) {
            mFootView = NoMoreViewFactory.createNoMoreView(this);
        }
        mContent = findViewById(R.id.order_detail_recycleView);
        mContent.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);
        mContent.getContentView().setClipToPadding(false);
        // Bottom padding of 77 dp keeps the last cards clear of the bottom area; clipToPadding
        // false lets cards scroll into it.
        mContent.getContentView().setPadding(0, 0, 0, DensityUtils.dip2px(this, 77));
        mContent.setOnRefreshListener(this);
        // Two columns, scrolling vertically.
        mContent.setLayoutManager(new FixStaggeredGridLayoutManager(2, RecyclerView.VERTICAL, mContent.getContentView()));
        mContent.removeDefaultItemDecoration();
        RecommendStaggeredGridItemDecoration decoration = new RecommendStaggeredGridItemDecoration(this, 2);
        mContent.setItemDecoration(decoration);
        mContent.openPreLoading(4);
        // A period order known from the launch parameters replaces all four paddings: 12 dp on top
        // and none at the bottom.
        if (periodQuantity > 0) {
            mContent.getContentView().setPadding(0, AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 12f), 0, 0);
            mContent.getContentView().setClipToPadding(false);
        }
        mAdapter = new OrderCardAdapter(mContent);
        mContent.setAdapter(mAdapter);

        loadingLayout = findViewById(R.id.loading_layout);
        togetherBuyer = findViewById(R.id.together_buyer);
        orderOperateGroupView = findViewById(R.id.operate_content);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setDividerVisible(View.GONE);
        tabLayout = findViewById(R.id.tab_layout);
        orderDetailView = new OrderDetailView(this);
        // The detail view is created in code and is the adapter's header, ahead of every card.
        mAdapter.addHeaderView(orderDetailView);
        // Retries in the header and the operate views reload the whole order.
        orderDetailView.setOnRetryListener(this);
        orderOperateGroupView.setOnRetryListener(this);

        emergency_tip_content = findViewById(R.id.emergency_tip_content);
        tv_emergency_des = findViewById(R.id.tv_emergency_des);
        iv_arrow = findViewById(R.id.iv_arrow);
        iv_emergency_close = findViewById(R.id.iv_emergency_close);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so a single resume reloads only once.
        if (isRefresh) {
            isRefresh = false;
            onRetry(null);
        }
        // Called with null, so only the id properties are sent.
        updatePageProperties(null);
    }

    /**
     * Only marks the page; the reload happens on the next onResume.
     */
    @WDSubscribe(route = "order_refresh")
    private void refreshOrderAfterResume(){
        isRefresh = true;
    }

    @WDSubscribe(route = "order_period_refresh")
    private void refreshPeriodOrderAfterResume(){
        isRefresh = true;
    }
    @Override
    public void onRetry(Object whichCell) {
        getOrderDetailData();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is replaced by the plugin presenter's context before the activity uses
        // it.
        super.attachBaseContext(mPluginPresenter.createContext(base));
    }

    @Override
    public void setTheme(int theme) {
        // The plugin presenter may map the theme; a result of 0 keeps the theme that was asked
        // for.
        int newTheme = mPluginPresenter.getTheme(theme);
        if (newTheme == 0) {
            newTheme = theme;
        }
        super.setTheme(newTheme);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        // Records the start in ActivityStore after the activities are started.
        super.startActivities(intents, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The intent goes to the plugin presenter before the start, and the start is recorded
        // afterwards.
        mPluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // This overload passes the intent to the plugin presenter but records nothing in
        // ActivityStore.
        mPluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        // The start is recorded before it is tried, whatever the return value.
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }

    @Override
    public void finish() {
        // Every finish, including the early ones in onCreate and the H5 hand-off, goes through
        // ActivityStore.detectAppTask.
        super.finish();
        ActivityStore.detectAppTask(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPluginPresenter.onPause();
    }

    /**
     * Inner class, so it sets the flag of this activity.
     */
    private class PayResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // An intent without an action, or with any action not listed below, leaves the flag
            // unchanged.
            if(TextUtils.isEmpty(action)){
                return;
            }
            // The two pay-result actions and the order-list refresh mark the page for reload on
            // the next resume.
            if(action.equals("action_sdk_pay_result")){
                isRefresh = true;
            }else if(action.equals("action_pay_result_to_sdk")){
                isRefresh = true;
            }else if(action.equals("refresh_order_list")){
                isRefresh = true;
            }
        }

    }
}
