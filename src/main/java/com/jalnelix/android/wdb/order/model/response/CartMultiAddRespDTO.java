/*
 * Serializable per-item result of adding several items to the cart: item and SKU ids with an error
 * number and message.
 */
package com.jalnelix.android.wdb.order.model.response;

import java.io.Serializable;

public class CartMultiAddRespDTO implements Serializable {
    public String itemId;
    public String skuId;
    public int errno;
    public String errmsg;
}
