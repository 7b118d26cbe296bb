// Stand-in for the host's small key-value store (SharedPreferences).
package com.fenvolin.qualator.buyer.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvolin.Globals;

public final class FileUtil {
    private static final String PREFS = "wdb_file_util";

    private FileUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        Context c = context != null ? context : Globals.getApplication();
        return c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /** 0 when unset. */
    public static long loadLong(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }
}
