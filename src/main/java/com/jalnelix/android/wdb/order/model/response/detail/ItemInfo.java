/*
 * Model of one ordered item as parsed by fastjson: names, prices and quantity as plain fields,
 * plus nested types for spec text with tips, refund status records and per-item buttons. Prices
 * are strings while quantity and point are longs, so amounts are kept as given rather than
 * computed here.
 */
package com.jalnelix.android.wdb.order.model.response.detail;

import com.alibaba.fastjson.annotation.JSONField;
import com.jalnelix.android.wdb.order.model.response.IconItem;

import java.io.Serializable;
import java.util.List;

public class ItemInfo {
    public String crossTaxDesc; //跨境关税说明，为空不展示标签
    public int deliverStatus; //物品发货状态，对应的deliverStatus，为空不展示文案
    public String deliverStatusDesc; //"物品发货状态，deliverStatus对应的文案"
    public String giftDesc;
    public String headImg;
    public List<IconItem> icons;
    public String img;
    public String itemId;
    /**
     * The annotation binds the JSON key item_spec to this field, whose name differs.
     */
    @JSONField(name = "item_spec")
    public ItemSpec itemSpec;
    public String itemName;//"sku数据"
    public String itemSkuId;
    public String itemSkuTitle;
    public String itemTips;//"退款金额> 24.0元"
    public String itemTipsUrl;//"退款金额可跳转的url"
    public String itemUrl;//"商品跳转的url"
    public long point;
    public String presellShipTime;
    public String price;//"商品单价"
    public String priceDesc;
    public long quantity;//"商品数量"
    public String totalPrice;//商品总价
    public String unitPriceDesc; //商品单价明细文案
    public String url;
    public List<ItemButton> v2ItemButton;//自定义按钮

    public RefundInfo refundInfo;


    public static class Tip implements Serializable {
        // 提示
        public String title;
        // 提示内容
        public String content;
    }

    public static class ItemSpec implements Serializable {
        //商品规格内容 ，颜色：XL；商品规格说明：商品规格内容,PS:暂无规格说明
        public String content;

        /**
         * Tips paired with the spec content, each holding a title and a content string.
         */
        public List<Tip> tips;
    }

    /**
     * 退款简要说明参数封装
     */
    public static class RefundStatusInfo implements Serializable {
        // 是否已退款完成
        public boolean finish;
        // 退款简要说明文案
        public String refundDesc;
        // 退款金额
        public Double refundFee;
        /**
         * Status is kept as a raw string; refundFee above is a boxed Double, so it stays null
         * rather than 0 when the JSON omits it.
         */
        public String refundStatus;
        public String refundStatusJumpAppUrl;
    }

    /**
     * 退款信息
     */
    public static class RefundInfo implements Serializable {
        // 退款简要说明，为空不展示 (三个带时间退款纪录按照时间正序）
        public List<RefundStatusInfo> refundStatusInfos;
    }
}
