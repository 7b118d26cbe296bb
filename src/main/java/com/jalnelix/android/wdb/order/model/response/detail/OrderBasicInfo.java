/*
 * Plain holder of an order's basic facts: add, pay, ship, success and close times kept as strings,
 * payment and type labels, an item snapshot with its URL, and status detail.
 */
package com.jalnelix.android.wdb.order.model.response.detail;

public class OrderBasicInfo {

    public String addTime;
    public String closeTime;
    public int ecodeCardType;//是否限时   0-无限时 2-限时
    public String expectDeliveryTime;
    public String itemSnapShot;
    public String itemSnapShotUrl;
    public int neweCodeCardType;//是否从码里来   0-无券 非0表示有券
    public String orderTypeDesc;
    public String payTime;
    public String payType;
    public String shipTime;
    public String successTime;
    public StatusDetailDesc statusDetailDesc;

}
