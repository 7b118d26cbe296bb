/*
 * Serializable holder for a single order id, read and written through its getter and setter.
 */
package com.jalnelix.android.wdb.order.model.request;

import java.io.Serializable;

public class BuyerCheckOrderGoodRequest implements Serializable {
    private String order_id;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}
