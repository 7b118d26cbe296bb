/*
 * Holds one recommended item as a data model with public, directly assigned fields and inherits
 * BuyerOrderResponse's members; it carries long prices, ids, flags and ad fields.
 */
package com.jalnelix.android.wdb.order.model.response;

public class RecommendItemModel extends BuyerOrderResponse {


    /**
     * Fields that are never assigned keep Java defaults: numbers 0, booleans false and strings
     * null.
     */
    public long itemOriginalPrice;
    public long itemPrice;
    public String itemId;
    public String itemName;
    public long itemSoldout;
    public String itemMainPic;


    public String cpmTag;

    public String sellerId;


    public int itemType;

    public long itemPointOriginalPrice;
    public long itemPointPrice;
    public int itemStatus;
    public boolean mcSafeSpu;
    public long itemStock;
    public String spoor;
    public String subPageUrl;
    public int viewType;
    public String adId;
    public String adsk;
    public String adIcon;
    public boolean newItem;
    public boolean isUnlikeShow;
    public int itemDiscount;
    public boolean tmallShopIcon;
    public boolean taobaoShopIcon;
    public String recReason;
    public String pointDeductTitle;
    // 活动商品
    public long itemLowPrice; // 商品活动价
    public long itemOriginalLowPrice; // 商品原价

    public long itemPoint;



    public String type;

    /**
     * Declared as an int rather than a boolean, so callers compare numeric values.
     */
    public int isPointPrice;

    public boolean timingSold;
    public long timingSoldDuration;

    public String videoId;
    public boolean isFx;
    public boolean inCart;

    public String coverUrl;

    public String btnName;

    /**
     * Returns the cpmTag field itself, so it returns null whenever cpmTag was never set.
     */
    public String getCpmIcon() {
        return cpmTag;
    }

}
