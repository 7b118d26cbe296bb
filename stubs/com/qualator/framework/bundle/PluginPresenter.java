// Stand-in for the host's plugin framework hook per activity; with the module running inside the host program it changes nothing.
package com.qualator.framework.bundle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class PluginPresenter {
    private final Activity activity;

    /** Must not touch the context: it runs before attachBaseContext. */
    public PluginPresenter(Activity activity) {
        this.activity = activity;
    }

    public void onCreate() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public Context createContext(Context base) {
        return base;
    }

    /** 0: no theme override. */
    public int getTheme(int requested) {
        return 0;
    }

    public void startActivityForResult(Intent intent) {
    }
}
