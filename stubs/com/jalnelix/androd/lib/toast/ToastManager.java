// Stand-in for the host's toast manager: a short Toast, posted to the main looper when called off it.
package com.jalnelix.androd.lib.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenvolin.Globals;

public final class ToastManager {
    private ToastManager() {
    }

    public static void appDefaultToast(Context context, String message) {
        if (TextUtils.isEmpty(message)) return;
        Context c = context != null && context.getApplicationContext() != null ? context.getApplicationContext() : Globals.getApplication();
        Runnable show = () -> Toast.makeText(c, message, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) show.run();
        else new Handler(Looper.getMainLooper()).post(show);
    }
}
