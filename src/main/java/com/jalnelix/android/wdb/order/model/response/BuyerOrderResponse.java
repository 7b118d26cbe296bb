/*
 * Holds one buyer order as parsed from JSON by fastjson: @JSONField maps a snake_case key onto a
 * camelCase member, and unannotated members use their own names as keys. The class extends
 * CommodityItem, so an order can sit in the same lists as other commodity entries; the constructor
 * marks each instance with card type 1000. Besides the order-level fields, it carries nested types
 * for sub-orders, tag lines, action buttons, item specs and pickup info. Orders are Comparable by
 * pay time, so a list sorted with Collections.sort shows the newest-paid orders first and unpaid
 * ones last. The only logic is in compareTo; every other member is a plain accessor.
 */
package com.jalnelix.android.wdb.order.model.response;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.jalnelix.android.wdb.order.model.CommodityItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Order data lives in private fields behind getters and setters. The exceptions are payTime and
 * selected, which are public and are also written directly.
 */
public class BuyerOrderResponse extends CommodityItem implements Comparable<BuyerOrderResponse> {
    /**
     * Starts as an empty list, so getButtons returns a list that can be iterated without a null
     * check. setButtons stores whatever it is given, including null.
     */
    private List<OrderButton> buttons = new ArrayList<>();
    private int can_merge_order;//是否能合并支付  0:不可以, 1:可以
    /**
     * Maps the JSON key expect_delivery_time. The nested Sub_order has its own unannotated
     * expectDeliveryTime, which reads a different key.
     */
    @JSONField(name = "expect_delivery_time")
    private String expectDeliveryTime;
    /**
     * Prices, fees and points are kept as strings exactly as received, and no arithmetic is done
     * on them here. Any caller that adds or compares them must parse them first.
     */
    private String express_price;//快递费
    private int item_count;
    private String order_desc_url;//交易快照链接
    private String order_detail_url;//订单详情链接
    private String order_id;
    private String order_key;
    private String order_integral;//订单积分
    private String original_express_price;//原始快递费
    /**
     * Held as a long, unlike the string order_id and item_id.
     */
    private long shop_id;
    private String shop_logo;//店铺图片地址
    private String shop_name;
    private String shop_url;//店铺详情links
    private String status_desc;//"待评价",
    /**
     * Starts empty like buttons, so an order whose JSON has no sub-orders still yields an empty
     * list rather than null.
     */
    private List<Sub_order> sub_orders = new ArrayList<>();
    private String total_price;//总价和利润
    /**
     * order_extend and order_extra share the Order_extend element type, so the same code can
     * render both lists. Each starts empty.
     */
    private List<Order_extend> order_extend = new ArrayList<>();
    private List<Order_extend> order_extra = new ArrayList<>();
    /**
     * Has no initializer and no annotation: it stays null unless the JSON has an expressInsurance
     * entry or the setter is called.
     */
    private ExpressInsurance expressInsurance;// 物流保险信息
    private int can_jump_to_shop;//能否跳转到店铺
    private String order_source;//订单来源
    /**
     * Null unless the JSON has a pickup_info object. Callers should check it before reading title
     * or subTitle.
     */
    @JSONField(name = "pickup_info")
    private PickUpInfo pickUpInfo;//自提信息

    // period order info
    @JSONField(name = "is_period_order")
    private int isPeriodOrder;
    /**
     * The period fields are ints and strings as received; nothing here checks that they agree with
     * one another.
     */
    @JSONField(name = "period_num")
    private int periodNum;// 期数
    @JSONField(name = "period_quantity")
    private int periodQuantity;//下单数量

    /**
     * Public and without a getter. compareTo reads it directly on both orders, and
     * TextUtils.isEmpty treats null and "" alike as no pay time.
     */
    @JSONField(name = "pay_time")
    public String payTime;

    /**
     * Not annotated and not something the order-level parse shows being filled; it defaults to
     * false and is changed through the field or setSelected.
     */
    public boolean selected;


    /**
     * Kept apart from total_price, item_count and express_price; no method here derives one set
     * from the other.
     */
    @JSONField(name = "period_price")
    private String periodPrice;
    @JSONField(name = "period_item_count")
    private int periodItemCount;
    @JSONField(name = "period_express_price")
    private String periodExpressPrice;


    /**
     * The no-argument constructor is the only one, so any instance made through it carries card
     * type 1000 before any field is filled.
     */
    public BuyerOrderResponse() {
        setCardType(1000);
    }

    public String getPeriodExpressPrice() {
        return periodExpressPrice;
    }

    public void setPeriodExpressPrice(String periodExpressPrice) {
        this.periodExpressPrice = periodExpressPrice;
    }

    public String getPeriodPrice() {
        return periodPrice;
    }

    public void setPeriodPrice(String periodPrice) {
        this.periodPrice = periodPrice;
    }


    public int getIsPeriodOrder() {
        return isPeriodOrder;
    }

    public void setIsPeriodOrder(int isPeriodOrder) {
        this.isPeriodOrder = isPeriodOrder;
    }

    public int getPeriodItemCount() {
        return periodItemCount;
    }

    public void setPeriodItemCount(int periodItemCount) {
        this.periodItemCount = periodItemCount;
    }

    public int getPeriodNum() {
        return periodNum;
    }

    public void setPeriodNum(int periodNum) {
        this.periodNum = periodNum;
    }

    public int getPeriodQuantity() {
        return periodQuantity;
    }

    public void setPeriodQuantity(int periodQuantity) {
        this.periodQuantity = periodQuantity;
    }

    public String getExpectDeliveryTime() {
        return expectDeliveryTime;
    }

    public void setExpectDeliveryTime(String expectDeliveryTime) {
        this.expectDeliveryTime = expectDeliveryTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    public PickUpInfo getPickUpInfo() {
        return pickUpInfo;
    }

    public void setPickUpInfo(PickUpInfo pickUpInfo) {
        this.pickUpInfo = pickUpInfo;
    }

    public String getOrder_source() {
        return order_source;
    }

    public void setOrder_source(String order_source) {
        this.order_source = order_source;
    }

    public List<OrderButton> getButtons() {
        return buttons;
    }

    public void setButtons(List<OrderButton> buttons) {
        this.buttons = buttons;
    }

    public int getCan_merge_order() {
        return can_merge_order;
    }

    public void setCan_merge_order(int can_merge_order) {
        this.can_merge_order = can_merge_order;
    }

    public String getExpress_price() {
        return express_price;
    }

    public void setExpress_price(String express_price) {
        this.express_price = express_price;
    }

    public int getItem_count() {
        return item_count;
    }

    public void setItem_count(int item_count) {
        this.item_count = item_count;
    }

    public String getOrder_desc_url() {
        return order_desc_url;
    }

    public void setOrder_desc_url(String order_desc_url) {
        this.order_desc_url = order_desc_url;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_key() {
        return order_key;
    }

    public void setOrder_key(String order_key) {
        this.order_key = order_key;
    }

    public String getOriginal_express_price() {
        return original_express_price;
    }

    public void setOriginal_express_price(String original_express_price) {
        this.original_express_price = original_express_price;
    }

    public String getOrder_integral() {
        return order_integral;
    }

    public void setOrder_integral(String order_integral) {
        this.order_integral = order_integral;
    }

    public long getShop_id() {
        return shop_id;
    }

    public void setShop_id(long shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_logo() {
        return shop_logo;
    }

    public void setShop_logo(String shop_logo) {
        this.shop_logo = shop_logo;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getShop_url() {
        return shop_url;
    }

    public void setShop_url(String shop_url) {
        this.shop_url = shop_url;
    }

    public String getStatus_desc() {
        return status_desc;
    }

    public void setStatus_desc(String status_desc) {
        this.status_desc = status_desc;
    }

    /**
     * Returns the live list, not a copy, so changes a caller makes to it show up in this order.
     */
    public List<Sub_order> getSub_orders() {
        return sub_orders;
    }

    public void setSub_orders(List<Sub_order> sub_orders) {
        this.sub_orders = sub_orders;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public List<Order_extend> getOrder_extend() {
        return order_extend;
    }

    public void setOrder_extend(List<Order_extend> order_extend) {
        this.order_extend = order_extend;
    }

    public String getOrder_detail_url() {
        return order_detail_url;
    }

    public void setOrder_detail_url(String order_detail_url) {
        this.order_detail_url = order_detail_url;
    }

    public int getCan_jump_to_shop() {
        return can_jump_to_shop;
    }

    public void setCan_jump_to_shop(int can_jump_to_shop) {
        this.can_jump_to_shop = can_jump_to_shop;
    }

    public ExpressInsurance getExpressInsurance() {
        return expressInsurance;
    }

    public void setExpressInsurance(ExpressInsurance expressInsurance) {
        this.expressInsurance = expressInsurance;
    }

    public List<Order_extend> getOrder_extra() {
        return order_extra;
    }

    public void setOrder_extra(List<Order_extend> order_extra) {
        this.order_extra = order_extra;
    }

    /**
     * Orders with no pay time sort after those that have one. Otherwise the later pay time comes
     * first. Collections.sort on a list of these therefore gives newest-paid first, with unpaid
     * orders at the end. Two orders with no pay time, or the same one, compare equal.
     */
    @Override
    public int compareTo(BuyerOrderResponse o) {

        // This check comes before the one on o; when neither order has a pay time they are equal.
        if (TextUtils.isEmpty(payTime)) {
            return TextUtils.isEmpty(o.payTime) ? 0 : 1;
        }

        // Reached only when this order has a pay time, so an order without one sorts after it. In
        // the final step, with this "B" and o "A", "A".compareTo("B") is negative and this order
        // sorts first.
        if (TextUtils.isEmpty(o.payTime)) {
            return -1;
        }

        // The comparison is plain string order, not parsed time. It follows time order only when
        // both values use the same fixed-width format. The operands are swapped, which turns an
        // ascending string comparison into a descending one: the greater string sorts first.
        return o.payTime.compareTo(payTime);
    }

    /**
     * One line item of the order. Its list fields (icons, sub_order_extend, tips) have no
     * initializer, unlike the parent's lists, so each is null until set and callers must check
     * before iterating.
     */
    public static class Sub_order implements Serializable {
        private String goods_integral;//商品积分
        /**
         * Quantity of this spec within this sub-order. It is not tied to the parent's item_count
         * by any code here.
         */
        private int quantity;//单笔订单下此规格购买数量
        private String item_title;
        private String price;//原价-dp_fee
        private String original_price;//原价
        private String img_head;//商品图片
        private String item_id;
        private String item_sku_title;//规格
        private String sub_order_desc;
        private List<IconItem> icons;
        private List<Sub_order_extend> sub_order_extend;//子订单标签
        private List<String> tips;//提示 在子订单下面添加文本提醒

        /**
         * Unannotated, so the JSON key is expectDeliveryTime itself, not the snake_case
         * expect_delivery_time used by the parent field of the same name.
         */
        private String expectDeliveryTime;

        /**
         * Also unannotated: read from the key periodQuantity, whereas the parent's field reads
         * period_quantity.
         */
        private int periodQuantity;

        private String price_desc;

        // 是否为周期购子单
        private int is_period;

        /**
         * Null unless the JSON has an itemSpec object; ItemSpec's own tips list may also be null.
         */
        private ItemSpec itemSpec;

        public int getIs_period() {
            return is_period;
        }

        public void setIs_period(int is_period) {
            this.is_period = is_period;
        }

        public ItemSpec getItemSpec() {
            return itemSpec;
        }

        public void setItemSpec(ItemSpec itemSpec) {
            this.itemSpec = itemSpec;
        }

        public int getPeriodQuantity() {
            return periodQuantity;
        }

        public void setPeriodQuantity(int periodQuantity) {
            this.periodQuantity = periodQuantity;
        }

        public String getExpectDeliveryTime() {
            return expectDeliveryTime;
        }

        public void setExpectDeliveryTime(String expectDeliveryTime) {
            this.expectDeliveryTime = expectDeliveryTime;
        }

        public List<IconItem> getIcons() {
            return icons;
        }

        public void setIcons(List<IconItem> icons) {
            this.icons = icons;
        }

        public String getItem_id() {
            return item_id;
        }

        public void setItem_id(String item_id) {
            this.item_id = item_id;
        }

        public String getImg_head() {
            return img_head;
        }

        public void setImg_head(String img_head) {
            this.img_head = img_head;
        }

        public List<Sub_order_extend> getSub_order_extend() {
            return sub_order_extend;
        }

        public void setSub_order_extend(List<Sub_order_extend> sub_order_extend) {
            this.sub_order_extend = sub_order_extend;
        }

        public String getItem_sku_title() {
            return item_sku_title;
        }

        public void setItem_sku_title(String item_sku_title) {
            this.item_sku_title = item_sku_title;
        }

        public String getGoods_integral() {
            return goods_integral;
        }

        public void setGoods_integral(String goods_integral) {
            this.goods_integral = goods_integral;
        }

        public String getItem_title() {
            return item_title;
        }

        public void setItem_title(String item_title) {
            this.item_title = item_title;
        }

        public String getOriginal_price() {
            return original_price;
        }

        public void setOriginal_price(String original_price) {
            this.original_price = original_price;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public String getSub_order_desc() {
            return sub_order_desc;
        }

        public void setSub_order_desc(String sub_order_desc) {
            this.sub_order_desc = sub_order_desc;
        }

        public String getPrice_desc() {
            return price_desc;
        }

        public void setPrice_desc(String price_desc) {
            this.price_desc = price_desc;
        }

        public List<String> getTips() {
            return tips;
        }

        public void setTips(List<String> tips) {
            this.tips = tips;
        }
    }

    /**
     * Same shape as Order_extend but a separate type, so sub-order tags and order-level tags
     * cannot be swapped by mistake. The type field picks how an entry is used.
     */
    public static class Sub_order_extend implements Serializable {
        private int type;//0表示文本类型,1表示图片类型
        private String text;//当type==0时，此字段有效

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Element type of both order_extend and order_extra. Entries whose type is not 0 can carry a
     * null text.
     */
    public static class Order_extend implements Serializable {
        private int type;//0表示文本类型,1表示图片类型
        private String text;//当type==0时，此字段有效

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * One action shown for an order. Only the fields are shown; how text, url, type,
     * confirm_message and select_list are acted on is left to the code that reads them.
     */
    public static class OrderButton implements Serializable {
        private String url;
        private String text;
        private int type;
        private String confirm_message;
        private String bubbleDesc;//气泡显示内容
        /**
         * Null until set; when present, each SelectItem pairs a code with the message shown for
         * it.
         */
        private List<SelectItem> select_list;
        private Ext ext;

        public Ext getExt() {
            return ext;
        }

        public void setExt(Ext ext) {
            this.ext = ext;
        }

        public String getConfirm_message() {
            return confirm_message;
        }

        public void setConfirm_message(String confirm_message) {
            this.confirm_message = confirm_message;
        }

        public String getBubbleDesc() {
            return bubbleDesc;
        }

        public void setBubbleDesc(String bubbleDesc) {
            this.bubbleDesc = bubbleDesc;
        }

        public List<SelectItem> getSelect_list() {
            return select_list;
        }

        public void setSelect_list(List<SelectItem> select_list) {
            this.select_list = select_list;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * A plain code/message pair with no checks, so duplicates or empty values pass through as
         * received.
         */
        public static class SelectItem implements Serializable {
            private String code;
            private String message;

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getMessage() {
                return message;
            }

            public void setMessage(String message) {
                this.message = message;
            }
        }

        /**
         * Holds optional extra values for a button. Any of the four may be null when the key is
         * missing.
         */
        public static class Ext implements Serializable {
            @JSONField(name = "pu_code")
            public String puCode;
            public String uid;
            @JSONField(name = "qr_url")
            public String qrUrl;
            @JSONField(name = "qr_name")
            public String qrName;
        }
    }

    /**
     * Public fields and no accessors: content and the nested Tip list are read and written
     * directly.
     */
    public static class ItemSpec implements Serializable {
        public String content;
        public List<Tip> tips;

    }

    /**
     * A title and content pair. Both may be null, and there is no validation.
     */
    public static class Tip implements Serializable {
        public String title;
        public String content;
    }

    /**
     * Mapped from pickup_info on the order. subTitle reads the key sub_title and title reads its
     * own name.
     */
    public static class PickUpInfo implements Serializable {
        public String title;
        @JSONField(name = "sub_title")
        public String subTitle;
    }
}
