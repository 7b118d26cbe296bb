// Stand-in for the host's recommend library: the message (route "coupon_card_update") that asks
// the page's list to insert a coupon card after the tapped item.
package com.jalnelix.android.wdb.business.common.recommend.message;

import android.content.Context;

import com.jalnelix.android.wdb.business.common.recommend.model.response.RecommendItemModel;
import com.jalnelix.android.wdb.business.common.recommend.model.response.RecommendResp;

import java.lang.ref.WeakReference;

public class CouponCardUpdateEvent {
    public WeakReference<Context> activityRef;
    public RecommendItemModel recommendItemClicked;
    public RecommendResp.ItemCouponCard itemCouponCard;
}
