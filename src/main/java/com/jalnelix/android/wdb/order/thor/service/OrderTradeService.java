/*
 * Declares the remote calls behind buyer orders: listing, searching and detailing orders, and
 * acting on them by closing, deleting, reminding, delaying or confirming receipt. It also fetches
 * comment and payment links, adds items to the cart, and loads recommendations and similar shops.
 * Each method carries a ThorApi name, version and scope, returns nothing, and hands its result to
 * a callback whose type parameter names the response model. OrderService.getService supplies an
 * instance of this interface from ThorManager. Thirteen of the twenty calls use the tradeview
 * scope; the rest use vcart, ares or warlock.
 */
package com.jalnelix.android.wdb.order.thor.service;

import com.jalnelix.android.lib.protocol.thor.ThorApi;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.wdb.order.model.request.BuyerCheckOrderGoodRequest;
import com.jalnelix.android.wdb.order.model.request.BuyerCloseOrderRequest;
import com.jalnelix.android.wdb.order.model.request.BuyerCommentOrderUrlRequest;
import com.jalnelix.android.wdb.order.model.request.BuyerConfirmOrderRequest;
import com.jalnelix.android.wdb.order.model.request.BuyerDelayConfirmOrderRequest;
import com.jalnelix.android.wdb.order.model.request.BuyerDeleteOrderRequest;
import com.jalnelix.android.wdb.order.model.request.BuyerOrderDetailRequest;
import com.jalnelix.android.wdb.order.model.request.BuyerOrderRequest;
import com.jalnelix.android.wdb.order.model.request.BuyerPayUrlRequest;
import com.jalnelix.android.wdb.order.model.request.BuyerRemindDeliverRequest;
import com.jalnelix.android.wdb.order.model.request.BuyerSearchOrderRequest;
import com.jalnelix.android.wdb.order.model.request.EvaluatedBuyerOrderRequest;
import com.jalnelix.android.wdb.order.model.request.GetSimilarShopListRequest;
import com.jalnelix.android.wdb.order.model.request.GuessYouLikeReq;
import com.jalnelix.android.wdb.order.model.request.GuessYouLikeReqRecommendHead;
import com.jalnelix.android.wdb.order.model.request.MultiAddCartRequest;
import com.jalnelix.android.wdb.order.model.response.BuyerCheckOrderResponse;
import com.jalnelix.android.wdb.order.model.response.BuyerCommentUrlResponse;
import com.jalnelix.android.wdb.order.model.response.BuyerOrderWithFlagResponse;
import com.jalnelix.android.wdb.order.model.response.BuyerPayUrlResponse;
import com.jalnelix.android.wdb.order.model.response.CartMultiAddRespDTO;
import com.jalnelix.android.wdb.order.model.response.CloseOrderResponse;
import com.jalnelix.android.wdb.order.model.response.ConfirmOrderResponse;
import com.jalnelix.android.wdb.order.model.response.EvaluateOrdersResponse;
import com.jalnelix.android.wdb.order.model.response.OrderDelayResponse;
import com.jalnelix.android.wdb.order.model.response.OrderRemindDeliverResponse;
import com.jalnelix.android.wdb.order.model.response.OrderStatusCountResponse;
import com.jalnelix.android.wdb.order.model.response.RecommendResp;
import com.jalnelix.android.wdb.order.model.response.SearchOrderResponse;
import com.jalnelix.android.wdb.order.model.response.VpointInfoResponse;
import com.jalnelix.android.wdb.order.model.response.detail.DetailRecommendHeadResponse;
import com.jalnelix.android.wdb.order.model.response.detail.OrderDetailInfo;
import com.jalnelix.android.wdb.order.model.response.similarshop.RecommendShopListResponse;
import com.jalnelix.android.wdb.order.model.response.similarshop.SimilarShopListResponse;

import java.util.List;

/**
 * Results arrive only through the callbacks, so any work that needs a response has to run inside
 * the callback. A few signatures break the pattern: getOrderStatusCount takes a plain Object
 * request, deleteOrder reports a Boolean, and getVpointInfo takes no request at all.
 * getRecommendShopList and getSimilarShopList deliver two different models, and each has its own
 * nested ShopInfo class.
 */
public interface OrderTradeService {

    /**
     * This is the only vcart call. It accepts one MultiAddCartRequest and answers with a List of
     * CartMultiAddRespDTO rather than a single response object.
     */
    @ThorApi(name = "multiAddCart", version = "2.0", scope = "vcart")
    void multiAddCart(MultiAddCartRequest multiAddCartRequest, ThorCallback<List<CartMultiAddRespDTO>> callback);

    /**
     * 查询订单列表
     */
    @ThorApi(name = "buyer.order.list", version = "1.1", scope = "tradeview")
    void getBuyerOrder(BuyerOrderRequest buyerOrderRequest, ThorCallback<BuyerOrderWithFlagResponse> callback);

    /**
     * 查询订单详情
     */
    @ThorApi(name = "buyer.getOrderDetailForApp", version = "1.0", scope = "tradeview")
    void getOrderDetail(BuyerOrderDetailRequest request, ThorCallback<OrderDetailInfo> callback);

    /**
     * 查询订单状态和个数
     */
    @ThorApi(name = "buyer.order.status.count", version = "1.0", scope = "tradeview")
    void getOrderStatusCount(Object request, ThorCallback<OrderStatusCountResponse> callback);

    /**
     * 关闭订单
     */
    @ThorApi(name = "buyer.close.order", version = "1.0", scope = "tradeview")
    void closeOrder(BuyerCloseOrderRequest request, ThorCallback<CloseOrderResponse> callback);

    /**
     * 删除订单
     */
    @ThorApi(name = "buyer.delete.order", version = "1.0", scope = "tradeview")
    void deleteOrder(BuyerDeleteOrderRequest request, ThorCallback<Boolean> callback);

    /**
     * 检查订单内商品
     */
    @ThorApi(name = "buyer.order.items", version = "1.0", scope = "tradeview")
    void checkOrderGood(BuyerCheckOrderGoodRequest request, ThorCallback<BuyerCheckOrderResponse> callback);

    /**
     * 提醒发货
     */
    @ThorApi(name = "buyer.remind.deliver.order", version = "1.0", scope = "tradeview")
    void remindDeliver(BuyerRemindDeliverRequest request, ThorCallback<OrderRemindDeliverResponse> callback);

    /**
     * 延期收货
     */
    @ThorApi(name = "buyer.delay.confirm.order", version = "1.0", scope = "tradeview")
    void delayConfirmOrder(BuyerDelayConfirmOrderRequest request, ThorCallback<OrderDelayResponse> callback);

    /**
     * 确认收货
     */
    @ThorApi(name = "buyer.confirm.order", version = "1.0", scope = "tradeview")
    void confirmOrder(BuyerConfirmOrderRequest request, ThorCallback<ConfirmOrderResponse> callback);

    /**
     * 获取评价链接
     */
    @ThorApi(name = "buyer.comment.order.url", version = "1.0", scope = "tradeview")
    void commentUrl(BuyerCommentOrderUrlRequest request, ThorCallback<BuyerCommentUrlResponse> callback);
    /**
     * 获取付款链接
     */
    @ThorApi(name = "buyer.pay.cashier.url", version = "1.1", scope = "tradeview")
    void payUrl(BuyerPayUrlRequest request, ThorCallback<BuyerPayUrlResponse> callback);

    /**
     * 获取vpoint和印章信息
     */
    @ThorApi(name = "vpoint.getVpointInfo", version = "1.0", scope = "ares")
    void getVpointInfo(ThorCallback<VpointInfoResponse> callback);

    /**
     * 搜索订单
     */
    @ThorApi(name = "buyer.search.order", version = "1.1", scope = "tradeview")
    void searchOrder(BuyerSearchOrderRequest request, ThorCallback<SearchOrderResponse> callback);
    /**
     * 查询待评论订单列表
     */
    @ThorApi(name = "buyer.waitCommentOrderList", version = "1.0", scope = "tradeview")
    void getEvaluatedBuyerOrder(EvaluatedBuyerOrderRequest request, ThorCallback<EvaluateOrdersResponse> callback);

    /**
     * Shares the recommend.guessULike name with guessYouLikeNewest below. The two differ in
     * version, 1.0 here against 1.7, and in request type: this one takes the
     * GuessYouLikeReqRecommendHead that getRecommendShopList and getRecommendData also take. Both
     * deliver RecommendResp, so callers can move between them without changing how they handle
     * results.
     */
    @ThorApi(name = "recommend.guessULike", version = "1.0", scope = "warlock")
    void guessYouLike(GuessYouLikeReqRecommendHead reqDto, ThorCallback<RecommendResp> callback);

    /**
     * Differs from guessYouLike only in its version string and its request class, so if the shared
     * name ever changes, both annotations must be updated together.
     */
    @ThorApi(name = "recommend.guessULike", version = "1.7", scope = "warlock")
    void guessYouLikeNewest(GuessYouLikeReq reqDto, ThorCallback<RecommendResp> callback);

    /**
     * 推荐相似店铺列表
     */
    @ThorApi(name = "order.recommendShopList", version = "1.1", scope = "warlock")
    void getRecommendShopList(GuessYouLikeReqRecommendHead requestDto,ThorCallback<RecommendShopListResponse> callback);

    /**
     * 相似店铺列表
     */
    @ThorApi(name = "order.similarShopList", version = "1.1", scope = "warlock")
    void getSimilarShopList(GetSimilarShopListRequest requestDto,ThorCallback<SimilarShopListResponse> callback);

    /**
     * 推荐总数据
     */
    @ThorApi(name = "recommend.getData", version = "1.0", scope = "warlock")
    void getRecommendData(GuessYouLikeReqRecommendHead requestDto,ThorCallback<DetailRecommendHeadResponse> callback);
}
