/*
 * Holds the similar-shop page payload that getSimilarShopList delivers: page and list titles, the
 * current shop, a list of similar shops with sample items and a review each, and the user's
 * favourite items. SimilarShop extends ShopInfo, so every similar shop also carries the base shop
 * fields. A single Tag type labels shops and items here and in RecommendShopListResponse.
 */
package com.jalnelix.android.wdb.order.model.response.similarshop;

import com.jalnelix.android.wdb.order.model.CommodityItem;

import java.io.Serializable;
import java.util.List;

/**
 * Inherits whatever fields CommodityItem declares, in addition to the ones listed here.
 */
public class SimilarShopListResponse extends CommodityItem implements Serializable {

    public static class Tag implements Serializable {
        public int displayType;  //展示数字还是颜色 0表示特殊标签，1表示无特殊标签
        public String name;
    }


    public String shopListSubTitle;  //相似店铺列表副标题
    public ShopInfo shopInfo;
    public List<SimilarShop> similarShopList;
    public List<MyFavouriteItem> myFavouriteItems;

    public String pageTitle;       //相似店铺页面标题
    public String shopListTitle;   //相似店铺列表标题
    public String itemListTitle;   //我的收藏标题


    //商品数据
    public static class Item implements Serializable {

        public String itemId;
        public String itemMainPic;
        public String itemTitle;
        public long itemPrice;
        public Tag tag;
        public String spoor;
        public String adsk;

    }


    /**
     * Shares its simple name with RecommendShopListResponse.ShopInfo, so code that uses both must
     * qualify one of them.
     */
    public static class ShopInfo implements Serializable {

        public String shopId;
        public String shopLogo;
        public String shopName;
        public Tag tag;
        public String reBuyRatePercent;
        public int syveVanNum;
        public String spoor;
        public String adsk;

    }


    //相似店铺
    public  static class SimilarShop extends ShopInfo implements Serializable{

        /**
         * Together with the inherited ShopInfo fields, these make each similar shop a full shop
         * card plus its item previews and one review.
         */
        public List<Item> items;
        public Saying saying;
    }


    //店铺评语
    public static class Saying implements Serializable {

        public String text;
        public SayingAuthor sayingAuthor;
    }


    //点评的作者
    public static class SayingAuthor implements Serializable {

        public String userId;
        public String headUrl;
        public String nickName;
        public String userDes;
    }


    //我的收藏 商品数据
    public static class MyFavouriteItem implements Serializable {


        public String itemId;
        public String itemMainPic;
        public Tag tag;
        public String spoor;
        public String adsk;

    }




}
