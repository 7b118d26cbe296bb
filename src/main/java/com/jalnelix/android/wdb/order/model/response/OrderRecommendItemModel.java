/*
 * Recommended-item model that extends the shared recommendation model and implements
 * CardTypeInterface by reading and writing the inherited cardType field. It adds a nested list of
 * items of its own type, refresh and exposure flags, deduct and vpoint amounts, and a user id.
 */
package com.jalnelix.android.wdb.order.model.response;

import com.jalnelix.android.wdb.business.common.recommend.model.response.RecommendItemModel;
import com.jalnelix.android.wdb.order.model.CardTypeInterface;

import java.util.List;

public class OrderRecommendItemModel extends RecommendItemModel implements CardTypeInterface {
    public List<OrderRecommendItemModel> items;
    public boolean needRefresh; //needRefresh-是否刷新
    public boolean exposed;

    public long deduct;
    public long vpoint;
    public String userId;

    @Override
    public int getCardType(){
       return cardType;
    }

    @Override
    public void setCardType(int type){
        this.cardType = type;
    }

}
