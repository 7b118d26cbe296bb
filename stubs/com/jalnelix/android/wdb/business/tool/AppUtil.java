// Stand-in for the host's app helpers: application context, screen size, clipboard, dp to px.
package com.jalnelix.android.wdb.business.tool;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;

import com.fenvolin.Globals;

public final class AppUtil {
    private AppUtil() {
    }

    public static Context getAppContext() {
        return Globals.getApplication();
    }

    private static Resources res(Context context) {
        return context != null ? context.getResources() : Resources.getSystem();
    }

    public static int getScreenWidth(Context context) {
        return res(context).getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return res(context).getDisplayMetrics().heightPixels;
    }

    public static void copyToClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
    }

    public static class DensityUtil {
        public static int dip2px(Context context, float dp) {
            return Math.round(dp * res(context).getDisplayMetrics().density);
        }
    }
}
