/*
 * Holds a delivery time range string plus two int counts for periodic delivery.
 */
package com.jalnelix.android.wdb.order.model.response.detail;

public class PeriodInfo {
    public String periodExpectDeliveryTime; // 展示配送时间，字符串格式：：  2018-01-19 至 2018-01-20
    public int periodNum; // 共有的配送期数
    public int periodQuantity; // 每次配送多少期
}
