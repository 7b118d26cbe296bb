// Stand-in for the host's recommend library ("guess you like" feed): one feed entry as the server
// sends it (fastjson bean). viewType is the server's card kind (1 plain item, 10006 filter card,
// 10007 coupon card); cardType is the list's own card code used by subclasses.
package com.jalnelix.android.wdb.business.common.recommend.model.response;

import java.io.Serializable;
import java.util.List;

public class RecommendItemModel implements Serializable {
    public int cardType;
    public int viewType;
    public String itemId;
    public String sellerId;
    public String spoor;
    public String adsk;
    public String type;
    public String itemMainPic;
    public String itemName;
    /** in cents */
    public long itemPrice;
    public List<TopTag> tagList;
    public List<String> filterList;
    public RecommendResp.ItemCouponCard itemCouponCard;

    public RecommendItemModel() {
    }

    public static class TopTag implements Serializable {
        public int type;
        public int showType;
        public String data;
        /** "0xRRGGBB" */
        public String color;

        public TopTag() {
        }
    }
}
