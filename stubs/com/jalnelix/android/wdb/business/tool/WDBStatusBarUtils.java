// Stand-in for the host's status bar helper.
package com.jalnelix.android.wdb.business.tool;

import android.content.Context;
import android.content.res.Resources;

public final class WDBStatusBarUtils {
    private WDBStatusBarUtils() {
    }

    /** The android "status_bar_height" dimen in px, 0 if absent. */
    public static int getStatusBarHeight(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
