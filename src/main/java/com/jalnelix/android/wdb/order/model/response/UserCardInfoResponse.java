/*
 * Carries a user's profile data, counters and two image and link pairs as a CommodityItem tagged
 * with card type 1011.
 */
package com.jalnelix.android.wdb.order.model.response;

import com.jalnelix.android.wdb.order.model.CommodityItem;

public class UserCardInfoResponse extends CommodityItem{

    // Card type id for the user info card
    {
        // Runs after the CommodityItem constructor, so 1011 replaces any type set there.
        setCardType(1011);
    }


    public boolean follow;
    public String userId;
    public String headImg;
    public String nickname;
    public long vpointBalance;
    public String intro;
    public int thumbUpNum;
    public int memberLevel;
    public int experienceNum;
    public int fansNum;

    public String leftImg;
    public String rightImg;
    public String leftUrl;
    public String rightUrl;


}
