// Stand-in for the host's in-process broadcast helper (backed by androidx LocalBroadcastManager on the application context).
package com.fenvolin.lib.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenvolin.Globals;

public final class LocalBroadcastUitl {
    private LocalBroadcastUitl() {
    }

    private static LocalBroadcastManager manager(Context context) {
        Context app = context != null ? context.getApplicationContext() : null;
        return LocalBroadcastManager.getInstance(app != null ? app : Globals.getApplication());
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (receiver == null || filter == null) return;
        manager(context).registerReceiver(receiver, filter);
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        if (receiver == null) return;
        manager(context).unregisterReceiver(receiver);
    }

    public static boolean sendBroadcast(Context context, Intent intent) {
        return intent != null && manager(context).sendBroadcast(intent);
    }
}
