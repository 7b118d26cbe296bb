// Stand-in for the host's "back to main screen" task tracker; inside the host program it has nothing to do.
package com.vidan.android.navtomain;

import android.app.Activity;

public final class ActivityStore {
    private ActivityStore() {
    }

    public static void detectAppTask(Activity activity) {
    }

    public static void recordStartNext(Activity activity) {
    }
}
