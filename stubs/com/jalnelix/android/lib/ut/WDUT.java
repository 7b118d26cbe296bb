// Stand-in for the host's tracking library: records events and page properties in memory (read back with getEvents / getPageProperties).
package com.jalnelix.android.lib.ut;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.fenvolin.Globals;
import com.jalnelix.android.lib.ut.api.UTEventInfo;
import com.jalnelix.android.lib.ut.bean.TraceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Each event is a map with "eventId" (Integer), "arg1" (String), "args" (Map&lt;String,Object&gt;,
 * never null), "page" (String) and "kind" (the WDUT method that recorded it). Click events use
 * event id {@link #CLICK_EVENT_ID}. The current page is the simple class name of the last resumed
 * activity, tracked with lifecycle callbacks registered on the application at the first call.
 * Nothing here throws.
 */
public final class WDUT {
    public static final int CLICK_EVENT_ID = 2101;

    private static final List<Map<String, Object>> EVENTS = new ArrayList<>();
    private static final Map<Activity, Map<String, String>> PAGE_PROPERTIES = new WeakHashMap<>();
    private static final Map<Application, Boolean> TRACKED_APPS = new WeakHashMap<>();
    private static String curPage = "";

    private WDUT() {
    }

    public static void commitClickEvent(String eventId) {
        record("commitClickEvent", CLICK_EVENT_ID, eventId, null, null);
    }

    public static void commitClickEvent(String eventId, Map<String, ?> args) {
        record("commitClickEvent", CLICK_EVENT_ID, eventId, args, null);
    }

    public static void trackClickEvent(String eventId) {
        record("trackClickEvent", CLICK_EVENT_ID, eventId, null, null);
    }

    public static void trackClickEvent(String eventId, Map<String, String> args) {
        record("trackClickEvent", CLICK_EVENT_ID, eventId, args, null);
    }

    public static void trackEvent(UTEventInfo info) {
        if (info == null) return;
        record("trackEvent", info.getEventId(), info.getArg1(), info.getArgs(), info.getPage());
    }

    public static void commitEvent(TraceInfo.TraceBuilder builder) {
        if (builder == null) return;
        record("commitEvent", builder.getEventId(), builder.getArg1(), builder.getArgs(), builder.getPage());
    }

    /** Merges the properties into the page record of that activity. */
    public static void appendPageProperty(Activity page, Map<String, String> properties) {
        try {
            if (page != null) ensureTracking(page.getApplication());
            if (page == null || properties == null) return;
            synchronized (WDUT.class) {
                Map<String, String> props = PAGE_PROPERTIES.get(page);
                if (props == null) PAGE_PROPERTIES.put(page, props = new LinkedHashMap<>());
                props.putAll(properties);
            }
        } catch (RuntimeException ignored) {
        }
    }

    /** Simple class name of the last resumed activity, or "". */
    public static String getCurPage() {
        ensureTracking(null);
        synchronized (WDUT.class) {
            return curPage;
        }
    }

    // ---- test hooks ----

    public static synchronized List<Map<String, Object>> getEvents() {
        List<Map<String, Object>> copy = new ArrayList<>();
        for (Map<String, Object> e : EVENTS) copy.add(Collections.unmodifiableMap(new LinkedHashMap<>(e)));
        return copy;
    }

    public static synchronized void clearEvents() {
        EVENTS.clear();
    }

    public static synchronized Map<String, String> getPageProperties(Activity page) {
        Map<String, String> props = PAGE_PROPERTIES.get(page);
        return props == null ? new HashMap<>() : new HashMap<>(props);
    }

    // ---- internals ----

    private static void record(String kind, int eventId, String arg1, Map<String, ?> args, String page) {
        try {
            Map<String, Object> event = new LinkedHashMap<>();
            event.put("kind", kind);
            event.put("eventId", eventId);
            event.put("arg1", arg1);
            event.put("args", args == null ? new HashMap<String, Object>() : new HashMap<String, Object>(args));
            event.put("page", page != null ? page : getCurPage());
            event.put("time", System.currentTimeMillis());
            synchronized (WDUT.class) {
                EVENTS.add(event);
            }
        } catch (RuntimeException ignored) {
        }
    }

    private static void ensureTracking(Application app) {
        try {
            if (app == null) app = Globals.getApplication();
            synchronized (WDUT.class) {
                if (app == null || TRACKED_APPS.containsKey(app)) return;
                TRACKED_APPS.put(app, Boolean.TRUE);
                curPage = resumedActivityName();
            }
            app.registerActivityLifecycleCallbacks(new PageTracker());
        } catch (RuntimeException ignored) {
        }
    }

    /** Seeds the page when tracking starts after an activity already resumed: ActivityThread's records, "" if unknown. */
    private static String resumedActivityName() {
        try {
            Class<?> at = Class.forName("android.app.ActivityThread");
            Object thread = at.getMethod("currentActivityThread").invoke(null);
            java.lang.reflect.Field f = at.getDeclaredField("mActivities");
            f.setAccessible(true);
            for (Object record : ((Map<?, ?>) f.get(thread)).values()) {
                java.lang.reflect.Field paused = record.getClass().getDeclaredField("paused");
                java.lang.reflect.Field activity = record.getClass().getDeclaredField("activity");
                paused.setAccessible(true);
                activity.setAccessible(true);
                Object a = activity.get(record);
                if (a != null && !paused.getBoolean(record)) return a.getClass().getSimpleName();
            }
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
        }
        return "";
    }

    private static final class PageTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            synchronized (WDUT.class) {
                curPage = activity.getClass().getSimpleName();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
