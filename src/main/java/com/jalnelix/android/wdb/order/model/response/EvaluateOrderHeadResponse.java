/*
 * Buyer-order subclass adding main and secondary description texts; its constructor tags each
 * instance with card type 1010.
 */
package com.jalnelix.android.wdb.order.model.response;

public class EvaluateOrderHeadResponse extends BuyerOrderResponse {
    public String mainDesc;                   // “可评价的订单有 x 个”
    public String secDesc;                    // “哦豁～你来晚了。来晚了就看不到以前的订单了，你可以去全部订单中找找你想要评价的订单～"

    public EvaluateOrderHeadResponse() {
        this.setCardType(1010);
    }
}
