/*
 * Serializable page of orders awaiting evaluation, with headline texts and a last-page flag. Each
 * CommentOrder extends CommodityItem, is tagged with card type 1009 when constructed, and groups
 * one shop's items with the shop's details and a jump flag. Each CommentItem describes one product
 * with its image, title, guide text and a reused ItemButton list.
 */
package com.jalnelix.android.wdb.order.model.response;

import com.jalnelix.android.wdb.order.model.CommodityItem;
import com.jalnelix.android.wdb.order.model.response.detail.ItemButton;

import java.io.Serializable;
import java.util.List;

public class EvaluateOrdersResponse implements Serializable {

    public List<CommentOrder> commentOrders;
    public String mainDesc;
    public String secDesc;
    public boolean lastPage;

    public static class CommentOrder extends CommodityItem implements Serializable {

        public CommentOrder() {
            // Tags every comment-order card as 1009, distinct from the 1010 that the head card
            // uses.
            this.setCardType(1009);
        }

        public List<CommentItem> items;

        /**
         * 订单id
         */
        public String orderId;
        /**
         * 这个商家下有多少个该交易的待评价商品
         */
        public int itemCount;

        /**
         * 店铺id
         */
        public String shopId;

        /**
         * 店铺logo（商家头像）
         */
        public String shopLogo;

        /**
         * 店铺名称
         */
        public String shopName;

        /**
         * 店铺url
         */
        public String shopUrl;

        /**
         * 是否能跳转到店铺
         */
        public int canJumpToShop;
    }

    /**
     * Plain product entry; its list of buttons is null until assigned.
     */
    public static class CommentItem implements Serializable {

        /**
         * 商品id
         */
        public String itemId;

        /**
         * 商品主图、商品头像
         */
        public String imgHead;

        /**
         * 商品名称、商品title
         */
        public String itemTitle;

        /**
         * 商品标签描述文本
         */
        public String guideDesc;

        /**
         * 商品按钮列表
         * 结构复用 ItemButton
         *
         * text、引导文本，例如 【评价后一起返万】
         * buttonType, 按钮类型 0：普通 11: 橙色底+白色字
         * jumpUrl，按钮跳转
         * buttonId，按钮id，业务自定义
         * inEffectiveButton必填
         */
        public List<ItemButton> buttons;

    }
}
