// Stand-in for the host's recommend library: the message (route "event_commodity_negative") sent
// when the user dislikes an item; activityString is the page activity's toString().
package com.jalnelix.android.wdb.business.common.recommend.message;

public class CommodityNegativeEvent {
    public String activityString;
    public String itemId;
}
