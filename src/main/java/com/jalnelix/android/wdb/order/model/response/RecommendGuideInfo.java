/*
 * Serializable guide block of four strings (title, promotion text, appended text and jump link),
 * each null until set.
 */
package com.jalnelix.android.wdb.order.model.response;

import java.io.Serializable;

public class RecommendGuideInfo implements Serializable {
	/**
	 * 猜你喜欢的title
	 */
	public String title;
	/**
	 * 提价后的优惠信息
	 */
	public String promotionText;
	/**
	 * 拼接文案
	 */
	public String subPromotionText;
	/**
	 * 跳转链接
	 */
	public String jumpUrl;
}
