/*
 * Serializable holder for a store's name and address strings.
 */
package com.jalnelix.android.wdb.order.model.response.detail;

import java.io.Serializable;

public class ShopInfo implements Serializable {
    public String shopAddress; //门店地址
    public String shopName; //门店名字
}
