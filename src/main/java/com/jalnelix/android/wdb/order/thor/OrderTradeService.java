/*
 * Declares the order-related remote calls as annotated interface methods, and callers reach an
 * instance through OrderService.getService, which asks ThorManager for this interface. Each method
 * takes a request model and a ThorCallback typed to the result it expects. Its ThorApi annotation
 * supplies the API name, scope and version. Most calls use the tradeview scope, while the
 * recommendation, points and cart calls use the ares and vcart scopes. The Java method names
 * differ from the annotated API names, so the annotation strings are what identify each remote
 * API.
 */
package com.jalnelix.android.wdb.order.thor;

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
import com.jalnelix.android.wdb.order.model.request.GuessYouLikeReq;
import com.jalnelix.android.wdb.order.model.request.MultiAddCartRequest;
import com.jalnelix.android.wdb.order.model.response.BuyerCheckOrderResponse;
import com.jalnelix.android.wdb.order.model.response.BuyerCommentUrlResponse;
import com.jalnelix.android.wdb.order.model.response.BuyerOrderResponse;
import com.jalnelix.android.wdb.order.model.response.BuyerOrderWithFlagResponse;
import com.jalnelix.android.wdb.order.model.response.BuyerPayUrlResponse;
import com.jalnelix.android.wdb.order.model.response.CartMultiAddRespDTO;
import com.jalnelix.android.wdb.order.model.response.CloseOrderResponse;
import com.jalnelix.android.wdb.order.model.response.ConfirmOrderResponse;
import com.jalnelix.android.wdb.order.model.response.OrderDelayResponse;
import com.jalnelix.android.wdb.order.model.response.OrderRemindDeliverResponse;
import com.jalnelix.android.wdb.order.model.response.RecommendResp;
import com.jalnelix.android.wdb.order.model.response.VpointInfoResponse;
import com.jalnelix.android.wdb.order.model.response.detail.OrderDetailInfo;

import java.util.List;

public interface OrderTradeService {

    /**
     * Annotated at version 1.1, unlike most tradeview calls at 1.0. Its result type is
     * BuyerOrderWithFlagResponse, a different shape from the plain list of BuyerOrderResponse that
     * searchOrder delivers, so the two results cannot be handled by the same callback type.
     */
    @ThorApi(name = "buyer.order.list", scope = "tradeview", version = "1.1")
    void getBuyerOrder(BuyerOrderRequest request, ThorCallback<BuyerOrderWithFlagResponse> callback);

    @ThorApi(name = "buyer.close.order", scope = "tradeview", version = "1.0")
    void closeOrder(BuyerCloseOrderRequest request, ThorCallback<CloseOrderResponse> callback);

    @ThorApi(name = "buyer.confirm.order", scope = "tradeview", version = "1.0")
    void confirmOrder(BuyerConfirmOrderRequest request, ThorCallback<ConfirmOrderResponse> callback);

    @ThorApi(name = "buyer.comment.order.url", scope = "tradeview", version = "1.0")
    void commentUrl(BuyerCommentOrderUrlRequest request, ThorCallback<BuyerCommentUrlResponse> callback);

    @ThorApi(name = "buyer.getOrderDetailForApp", scope = "tradeview", version = "1.0")
    void getOrderDetail(BuyerOrderDetailRequest request, ThorCallback<OrderDetailInfo> callback);

    /**
     * The callback is typed to Boolean rather than a response model, so a caller gets a single
     * value back and no order data.
     */
    @ThorApi(name = "buyer.delete.order", scope = "tradeview", version = "1.0")
    void deleteOrder(BuyerDeleteOrderRequest request, ThorCallback<Boolean> callback);

    @ThorApi(name = "buyer.order.items", scope = "tradeview", version = "1.0")
    void checkOrderGood(BuyerCheckOrderGoodRequest request, ThorCallback<BuyerCheckOrderResponse> callback);

    /**
     * This is the other tradeview call at version 1.1, and its annotated name,
     * buyer.pay.cashier.url, shares nothing with the method name payUrl.
     */
    @ThorApi(name = "buyer.pay.cashier.url", scope = "tradeview", version = "1.1")
    void payUrl(BuyerPayUrlRequest request, ThorCallback<BuyerPayUrlResponse> callback);

    /**
     * Unlike getBuyerOrder, the result is typed as a List, so each matched order arrives as its
     * own BuyerOrderResponse entry.
     */
    @ThorApi(name = "buyer.search.order", scope = "tradeview", version = "1.0")
    void searchOrder(BuyerSearchOrderRequest request, ThorCallback<List<BuyerOrderResponse>> callback);

    @ThorApi(name = "buyer.remind.deliver.order", scope = "tradeview", version = "1.0")
    void remindDeliver(BuyerRemindDeliverRequest request, ThorCallback<OrderRemindDeliverResponse> callback);

    @ThorApi(name = "buyer.delay.confirm.order", scope = "tradeview", version = "1.0")
    void delayConfirmOrder(BuyerDelayConfirmOrderRequest request, ThorCallback<OrderDelayResponse> callback);

    /**
     * Annotated in the ares scope rather than tradeview, the same scope as getVpointInfo, with a
     * RecommendResp result.
     */
    @ThorApi(name = "recommend.guessULike", scope = "ares", version = "1.0")
    void guessYouLike(GuessYouLikeReq request, ThorCallback<RecommendResp> callback);

    /**
     * This is the only call here annotated at version 2.0 and the only one in the vcart scope. Its
     * callback receives a List of CartMultiAddRespDTO rather than a single response object.
     */
    @ThorApi(name = "multiAddCart", scope = "vcart", version = "2.0")
    void multiAddCart(MultiAddCartRequest request, ThorCallback<List<CartMultiAddRespDTO>> callback);

    /**
     * This is the only method here with no request parameter, so the callback is the sole
     * argument. Everything that identifies the call comes from the annotation.
     */
    @ThorApi(name = "vpoint.getVpointInfo", scope = "ares", version = "1.0")
    void getVpointInfo(ThorCallback<VpointInfoResponse> callback);

}
