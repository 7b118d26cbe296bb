/*
 * Serializable request naming a recommendation strategy, with its item ids passed as one string.
 */
package com.jalnelix.android.wdb.order.model.request;

import java.io.Serializable;

/**
 * 订单中心-猜你喜欢
 */

public class GetRecommendByServiceReqDTO implements Serializable {

    // 对应策略名称
    public String serviceName;

    public String itemIds;
}
