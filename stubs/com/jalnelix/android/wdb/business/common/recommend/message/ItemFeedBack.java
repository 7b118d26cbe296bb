// Stand-in for the host's recommend library: the message (route "notify_recommend_item_change")
// a page posts to tell the feed which page and source its items belong to.
package com.jalnelix.android.wdb.business.common.recommend.message;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ItemFeedBack {
    public WeakReference<Activity> activityRef;
    public String source;
}
