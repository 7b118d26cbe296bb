/*
 * Serializable response pairing a comment URL with a buyer order. Both stay null until their
 * setters are called, and neither setter checks its input.
 */
package com.jalnelix.android.wdb.order.model.response;

import java.io.Serializable;

public class ConfirmOrderResponse implements Serializable {
    private String comment_url;
    private BuyerOrderResponse order;

    public String getComment_url() {
        return comment_url;
    }

    public void setComment_url(String comment_url) {
        this.comment_url = comment_url;
    }

    public BuyerOrderResponse getOrder() {
        return order;
    }

    public void setOrder(BuyerOrderResponse order) {
        this.order = order;
    }
}
