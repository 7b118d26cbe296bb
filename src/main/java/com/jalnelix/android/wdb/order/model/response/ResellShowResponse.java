/*
 * CommodityItem subclass holding the texts, highlight strings, images, links and card-type code
 * for a resell card, with a public clone that returns this type.
 */
package com.jalnelix.android.wdb.order.model.response;

import com.jalnelix.android.wdb.order.model.CommodityItem;

public class ResellShowResponse extends CommodityItem implements Cloneable {

    /**
     * 标题
     */
    public String title;

    /**
     * 标题高亮
     */
    public String titleHighLight;

    /**
     * 内文
     */
    public String content;

    /**
     * 内文高亮
     */
    public String resellContentHighLight;

    /**
     * 按钮标题
     */
    public String buttonText;

    /**
     * 灰底logo
     */
    public String leftIcon;

    /**
     * 卡面跳转链接
     */
    public String pageUrl;

    /**
     * 右图跳转链接
     */
    public String resellPageUrl;

    /**
     * 商品信息描述
     */
    public String resellContent;

    /**
     * 商品信息标题
     */
    public String resellTitle;

    /**
     * 商品标签
     */
    public String rightIconTxt;

    /**
     * 商品主图
     */
    public String leftImage;

    /**
     * 背景图
     */
    public String bgImg;

    /**
     * 订单中心卡片类型
     */
    public int orderCenterCardType;

    /**
     * Casts the superclass clone to this type so callers need no cast. Implementing Cloneable is
     * what lets Object.clone, if reached, copy the object instead of throwing
     * CloneNotSupportedException.
     */
    @Override
    public ResellShowResponse clone() throws CloneNotSupportedException {
        return (ResellShowResponse) super.clone();
    }
}
