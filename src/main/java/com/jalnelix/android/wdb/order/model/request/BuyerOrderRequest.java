/*
 * Serializable query for one page of the buyer's order list: the tab, the caller code, the page
 * number and size, and an optional order id. Nothing is validated here.
 */
package com.jalnelix.android.wdb.order.model.request;

import java.io.Serializable;

public class BuyerOrderRequest implements Serializable {
    /** The order list tabs, in tab order: all, awaiting payment, delivery, receipt and comment. */
    public static final int ALL = 0;
    public static final int UNPAID = 1;
    public static final int UNDELIVERED = 2;
    public static final int UNACCEPTED = 3;
    public static final int UNCOMMENT = 4;

    /**
     * Meant to hold one of the tab constants above; it defaults to 0, which is ALL.
     */
    private int type;
    private String from;
    /**
     * Page number and size are 0 when never set, so the caller must set both.
     */
    private int page_no;
    private int page_size;
    private String statusOrderId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getPage_no() {
        return page_no;
    }

    public void setPage_no(int page_no) {
        this.page_no = page_no;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public String getStatusOrderId() {
        return statusOrderId;
    }

    public void setStatusOrderId(String statusOrderId) {
        this.statusOrderId = statusOrderId;
    }
}
