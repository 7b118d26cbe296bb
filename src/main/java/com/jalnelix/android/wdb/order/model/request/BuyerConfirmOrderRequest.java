/*
 * Serializable holder for the three strings of a confirm-order call: the caller code, the order id
 * and the order source. These are plain getter and setter pairs with no checks, so unset fields
 * stay null.
 */
package com.jalnelix.android.wdb.order.model.request;

import java.io.Serializable;

public class BuyerConfirmOrderRequest implements Serializable {
    private String from;
    private String order_id;
    private String order_source;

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

    public String getOrder_source() {
        return order_source;
    }

    public void setOrder_source(String order_source) {
        this.order_source = order_source;
    }
}
