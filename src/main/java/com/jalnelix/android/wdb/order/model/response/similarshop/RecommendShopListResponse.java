/*
 * Holds the recommended-shop payload that getRecommendShopList delivers: a dataType flag and a
 * Data block carrying shop cards, recommended items and guide info side by side. Every nested
 * class is Serializable, and all field types must stay Serializable for the whole object to
 * serialize.
 */
package com.jalnelix.android.wdb.order.model.response.similarshop;

import com.jalnelix.android.wdb.order.model.response.OrderRecommendItemModel;
import com.jalnelix.android.wdb.order.model.response.RecommendGuideInfo;

import java.io.Serializable;
import java.util.List;

public class RecommendShopListResponse implements Serializable{

    public static class Data implements Serializable{
        public List<ShopInfo> shopList;
        public List<OrderRecommendItemModel> items;
        public RecommendGuideInfo guideInfo;
    }

    public static class ShopInfo implements Serializable{
        /**
         * Declared as int, so the codes written 01, 02 and 03 are compared as 1, 2 and 3. One
         * ShopInfo class serves all three card kinds.
         */
        public int viewType;//01 相似店铺店铺卡片，02表示店铺推荐商品，03表示店铺入驻卡片
        public String title;
        public String shopId;
        public String shopName;
        public String shopLogo;
        public String redirectUrl;
        public SimilarShopListResponse.Tag tag;  //当viewType=01显示，相似店铺标签
        public int myBadgeCount; //我的店铺印章个数  当viewType=03显示
        public int badgeCount; //用户印章总个数  当viewType=03显示
        public String lastBadgeImg; //最近获得印章的图片 当viewType=03显示
    }

    public int dataType;//01：表示返回的是小程序的，02：表示返回的是服务窗的推荐
    public Data data;



}
