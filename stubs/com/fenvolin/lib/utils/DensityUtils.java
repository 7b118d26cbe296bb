// Stand-in for the host's dp/px conversion helper.
package com.fenvolin.lib.utils;

import android.content.Context;
import android.content.res.Resources;

public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dip2px(Context context, float dp) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return Math.round(dp * res.getDisplayMetrics().density);
    }
}
