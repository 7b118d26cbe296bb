// Stand-in for the host's toast helper.
package com.fenvolin.lib.utils;

import android.content.Context;

import com.jalnelix.androd.lib.toast.ToastManager;

public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(Context context, String message) {
        ToastManager.appDefaultToast(context, message);
    }
}
