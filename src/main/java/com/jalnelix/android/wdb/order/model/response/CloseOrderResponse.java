/*
 * Serializable response wrapping one buyer order, which is null until set, through a getter and
 * setter pair.
 */
package com.jalnelix.android.wdb.order.model.response;

import java.io.Serializable;

public class CloseOrderResponse implements Serializable {
    private BuyerOrderResponse order;

    public BuyerOrderResponse getOrder() {
        return order;
    }

    public void setOrder(BuyerOrderResponse order) {
        this.order = order;
    }
}
