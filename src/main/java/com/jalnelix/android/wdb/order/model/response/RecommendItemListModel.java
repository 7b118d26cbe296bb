/*
 * Buyer-order subclass bundling recommended items, a data-type code, guide info and shop-list
 * data; dataType defaults to 0 when unset.
 */
package com.jalnelix.android.wdb.order.model.response;

import com.jalnelix.android.wdb.order.model.response.similarshop.RecommendShopListResponse;

import java.util.List;

public class RecommendItemListModel extends BuyerOrderResponse {
    public List<OrderRecommendItemModel> orderRecommendItemModelList;
    // 0: Neptune 数据
    // 1: 静态店铺 Neptune 数据
    // 2: 动态店铺 Emperor 数据
    public int dataType;
    public RecommendGuideInfo recommendGuideInfo;
    public RecommendShopListResponse.Data data;
}
