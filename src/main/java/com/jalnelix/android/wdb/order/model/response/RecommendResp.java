/*
 * Serializable recommendation payload with an item list, two similar-item time values, guide info
 * and filter info.
 */
package com.jalnelix.android.wdb.order.model.response;

import com.jalnelix.android.wdb.business.common.recommend.model.response.filter.FilterInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 猜你喜欢返回的数据
 */
public class RecommendResp implements Serializable {

	/**
	 * 推荐的商品列表
	 */
	public List<OrderRecommendItemModel> items;
	/**
	 * 展示类似商品的开始时间
	 */
	public long showSimilarItemsTime;
	/**
	 * 展示类似商品的最大时间
	 */
	public long showSimilarMaxTime;
	/**
	 * 猜你喜欢的title
	 */
	public RecommendGuideInfo guideInfo;

	/**
	 * 筛选信息
	 */
	public FilterInfo filterInfo;

	/**
	 * Returns the public items field itself rather than a copy, so the result is null until items
	 * is assigned.
	 */
	public List<OrderRecommendItemModel> getItems() {
		return items;
	}
}
