/*
 * Clipboard and toast helpers. Clipboard access resolves an application context itself, so callers
 * pass only the text.
 */
package com.jalnelix.android.wdb.order.util;

import android.content.Context;
import android.text.ClipboardManager;

import com.fenvolin.Globals;
import com.jalnelix.androd.lib.toast.ToastManager;

public class SystemUtil {

    private static Context mAppContext = null;

    public static Context getAppContext() {
        return mAppContext != null ? mAppContext : Globals.getApplication();
    }

    public static void copyToClipboard(String content) {
        // The cast holds because the clipboard service object extends this android.text class;
        // setText replaces the current clip with plain text.
        final ClipboardManager cmb = (ClipboardManager) getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content);
    }

    public static void makeToast(Context context, String message) {
        ToastManager.appDefaultToast(context, message);
    }
}
