/*
 * Serializable holder for the three strings of a close-order call: the caller code, the order id
 * and the reason. Each field stays null until its setter runs.
 */
package com.jalnelix.android.wdb.order.model.request;

import java.io.Serializable;

public class BuyerCloseOrderRequest implements Serializable {
    private String from;
    private String order_id;
    private String reason;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
