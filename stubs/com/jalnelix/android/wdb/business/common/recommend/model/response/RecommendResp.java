// Stand-in for the host's recommend library: the feed response; only its coupon card bean is used
// by the order module.
package com.jalnelix.android.wdb.business.common.recommend.model.response;

import java.io.Serializable;

public class RecommendResp implements Serializable {
    /** A coupon offered after an item is tapped, shown as its own card in the feed. */
    public static class ItemCouponCard implements Serializable {
        public String title;
        public String couponDesc;
        /** in cents */
        public long amount;
        public String url;

        public ItemCouponCard() {
        }
    }
}
