// Stand-in for the host's notification helpers: whether notifications are on, and opening the app's notification settings.
package com.jalnelix.android.wdb.business.tool;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.fenvolin.Globals;

public final class NotificationsUtils {
    private NotificationsUtils() {
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context != null ? context : Globals.getApplication()).areNotificationsEnabled();
    }

    public static void toOpenNotification(Context context) {
        Context c = context != null ? context : Globals.getApplication();
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, c.getPackageName());
        if (!(c instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            c.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", c.getPackageName(), null));
            if (!(c instanceof Activity)) details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                c.startActivity(details);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
