// Stand-in for the host's global application holder.
package com.fenvolin;

import android.app.Application;

public final class Globals {
    private static Application sApplication;

    private Globals() {
    }

    public static void setApplication(Application application) {
        sApplication = application;
    }

    /** The application set with setApplication, else the running one (ActivityThread.currentApplication). Never null. */
    public static Application getApplication() {
        Application app = sApplication;
        if (app != null) return app;
        try {
            app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            app = null;
        }
        if (app == null) throw new IllegalStateException("no Application: call Globals.setApplication first");
        return app;
    }
}
