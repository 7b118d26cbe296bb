/*
 * Plain holder of buyer details as strings: contact, identity, address and note values, with
 * nameDesc and addressDesc carrying the labels shown beside name and address.
 */
package com.jalnelix.android.wdb.order.model.response.detail;

public class BuyerInfo {
    public String address;
    public String addressDesc;//"地址"
    public String buyerId;
    public String buyerNote;//"2523米"
    public String idCardName;//"用户的姓名"
    public String idCardNo;//"身份证号"
    public String name;//"您就是买家"
    public String nameDesc;//"买家"
    public String telephone;
    public String weixin;
    public String openTime;
    public String subscribePickTime;//预约的面签时间
    public String tip;//导购提示
}
