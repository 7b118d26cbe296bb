/*
 * CommodityItem subclass carrying a title, a point value, deductible points, a rule-page URL and a
 * weex link through private fields with getters and setters.
 */
package com.jalnelix.android.wdb.order.model.response;

import com.jalnelix.android.wdb.order.model.CommodityItem;

public class VpointInfoResponse extends CommodityItem {

	/**
	 * 标题
	 */
	private String title;

	/***
	 * VPoint Value
	 */
	private Long vpoint;

	/**
	 * 可抵扣的VPoint
	 */
	private Long deduction;

	/**
	 * 跳转规则页的url
	 */
	private String url;
	private String weex;// 对应weex链接

	public String getWeex() {
		return weex;
	}

	public void setWeex(String weex) {
		this.weex = weex;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns a boxed Long that is null until set; unboxing it to long then throws
	 * NullPointerException.
	 */
	public Long getVpoint() {
		return vpoint;
	}

	public void setVpoint(Long vpoint) {
		this.vpoint = vpoint;
	}

	/**
	 * Also boxed and null until set, so unbox it only after a null check.
	 */
	public Long getDeduction() {
		return deduction;
	}

	public void setDeduction(Long deduction) {
		this.deduction = deduction;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
