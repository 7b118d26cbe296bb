/*
 * Serializable request carrying an order id, an order source and an origin tag through getter and
 * setter pairs. The id and source are boxed types, so they stay null until set.
 */
package com.jalnelix.android.wdb.order.model.request;

import java.io.Serializable;

public class BuyerCommentOrderUrlRequest implements Serializable {
    private Long order_id;
    private Integer order_source;
    /**
     * Starts as "native" and keeps that value unless setFrom replaces it; setFrom accepts null as
     * well.
     */
    private String from = "native";

    public Long getOrder_id() {
        return order_id;
    }

    public void setOrder_id(Long order_id) {
        this.order_id = order_id;
    }

    public Integer getOrder_source() {
        return order_source;
    }

    public void setOrder_source(Integer order_source) {
        this.order_source = order_source;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
