/*
 * Holds the shop id, logo, name and link, and the seller's phone string.
 */
package com.jalnelix.android.wdb.order.model.response.detail;

public class SellerInfo {
    public String shopId;
    public String shopLogo;//头像
    public String shopName;//"名字"
    public String shopUrl;//店铺跳转url
    public String sellerPhone;
}
