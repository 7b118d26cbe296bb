package com.jalnelix.android.wdb.order.model.response;

import java.io.Serializable;
import java.util.Map;

/**
 * Keys are status codes written as strings, such as "0" or "-1"; a key that is absent gives null.
 */
public class OrderStatusCountResponse implements Serializable {

    /**  0 待支付 1 待成团 2 待发货 3 已发货 4 退款/售后
     *  -1 查看物流
     *  -2 优惠券卡券
      */
    public Map<String, Integer> statusCounts;
}
