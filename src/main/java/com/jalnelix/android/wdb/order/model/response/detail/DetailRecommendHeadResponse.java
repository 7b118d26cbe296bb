/*
 * Serializable holder for a recommendation block: the int type selects which heading applies,
 * dataList carries the recommended items, and guideInfo carries guide data.
 */
package com.jalnelix.android.wdb.order.model.response.detail;

import com.jalnelix.android.wdb.order.model.response.OrderRecommendItemModel;
import com.jalnelix.android.wdb.order.model.response.RecommendGuideInfo;

import java.io.Serializable;
import java.util.List;

public class DetailRecommendHeadResponse implements Serializable {
    // 0: 热销商品，1: 为你推荐
    public int type;
    public List<OrderRecommendItemModel> dataList;
    public RecommendGuideInfo guideInfo;
}
