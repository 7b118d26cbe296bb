/*
 * Holds the parsed reply of a recommendation call: a success flag, then a Value wrapping a PayLoad
 * with two item lists, plus a result count and a spoor string. PurchaseItem reports the fixed card
 * type 1018, so these entries can sit in card-typed lists under a constant type. Every nested
 * class is Serializable, so a whole reply can be written with Java serialization.
 */
package com.jalnelix.android.wdb.order.model.response;

import com.jalnelix.android.wdb.order.model.CardTypeInterface;

import java.io.Serializable;
import java.util.List;

public class GetRecommendByServiceResponse implements Serializable {

    public boolean success;
    public Value value;
    public boolean exposed;

    public static class Value implements Serializable {
        public PayLoad payload;
        public String spoor;
        public int resultCount;
    }

    public static class PayLoad implements Serializable {
        public List<PurchaseItem> purchaseItems;
        public List<ItemInfo> itemInfoList;
    }

    public static class PurchaseItem implements CardTypeInterface, Serializable {
        // Fixed card type id used by the order card adapter
        @Override
        public int getCardType() {
            return 1018;
        }

        /**
         * The argument is ignored, so getCardType keeps returning 1018 after any call here.
         */
        @Override
        public void setCardType(int cardType) {

        }

        public String text;
        public String headImg;
        public String itemId;
        public List<RecommendItem> recommendItems;
        public boolean exposed;

        /**
         * Starts at 2 for any PurchaseItem built through its constructor, unlike ItemInfo.showNum,
         * which starts at 0.
         */
        public int showNum = 2;
    }

    public static class RecommendItem implements Serializable {
        public String headImg;
        public String itemId;
        public String type;
        public String itemTitle;
        public long price;
        public int sold;
        public String shopId;
        public String recRean;
        public String id;
        public String commentHead;
        public String commentNick;
        public String commentId;
        public String commentContent;
        public String adsk;
        public String spoor;
    }

    public static class ItemInfo implements Serializable {
        public String itemId;
        public String shopId;
        public String itemTitle;
        public String headImg;
        public String recReason;
        public String text;
        public String adsk;
        public String spoor;
        public long price;
        public String promotionName;
        public int familiarCnt;

        /**
         * Items of the same type, so the entries can nest to any depth.
         */
        public List<ItemInfo> recommendItemList;

        public String commentNick;
        public String commentHead;
        public String commentContent;
        public int showNum;
        public long commentId;
    }

}
