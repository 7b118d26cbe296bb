// Stand-in for the host's runtime-permission helper: grants at once when already held, else asks the system and reports denied.
package com.fenvolin.compat.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class WDPermissions {
    private static final int REQUEST_CODE = 0x5744;
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    private OnPermissionListener listener;

    private WDPermissions(Activity activity) {
        this.activity = activity;
    }

    public static WDPermissions init(Activity activity) {
        return new WDPermissions(activity);
    }

    public WDPermissions withPermission(String permission) {
        if (permission != null && !permissions.contains(permission)) permissions.add(permission);
        return this;
    }

    public WDPermissions setPermissionListener(OnPermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public void request() {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (activity == null || ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
            }
        }
        if (denied.isEmpty()) {
            if (listener != null) listener.onGranted(new ArrayList<>(permissions));
            return;
        }
        if (activity != null) {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), REQUEST_CODE);
        }
        if (listener != null) listener.onDenied(denied);
    }
}
