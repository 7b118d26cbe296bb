/*
 * Serializable request naming an order by plain and encoded id, plus a period number that defaults
 * to 0.
 */
package com.jalnelix.android.wdb.order.model.request;

import java.io.Serializable;

public class BuyerOrderDetailRequest implements Serializable {
    public String orderId;
    public String orderEncodeId;
    public int periodNum;
}
