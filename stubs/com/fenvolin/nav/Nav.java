// Stand-in for the host's URL navigator: module screens start by class name, any other URL goes out as ACTION_VIEW.
package com.fenvolin.nav;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A URL whose route path (for weidianbuyer://wdb/&lt;path&gt; or the end of an http(s) path) is one
 * of this module's screens starts that activity with the URL as the Intent data (DefaultActivity
 * reads its params from the data's query). Every other URL is a host page: an ACTION_VIEW intent
 * with the URL as data. FLAG_ACTIVITY_NEW_TASK is added when no Activity is behind the context.
 */
public class Nav {
    private static final String PKG = "com.jalnelix.android.wdb.order.activity.";
    /** Route path -> module screen class name. */
    public static final Map<String, String> MODULE_SCREENS = new LinkedHashMap<>();

    static {
        MODULE_SCREENS.put("order_center", PKG + "OrderCenterActivity");
        MODULE_SCREENS.put("order_list", PKG + "OrderCenterActivity");
        MODULE_SCREENS.put("order_detail", PKG + "OrderDetailActivity");
        MODULE_SCREENS.put("searching_order", PKG + "SearchingOrderActivity");
        MODULE_SCREENS.put("search_order_result", PKG + "SearchOrderResultActivity");
        MODULE_SCREENS.put("vdo/similar_shops", PKG + "SimilarShopActivity");
    }

    private final Context context;
    private Bundle extras;

    private Nav(Context context) {
        this.context = context;
    }

    public static Nav from(Context context) {
        return new Nav(context);
    }

    /** Extras added to the started Intent. */
    public Nav withExtras(Bundle extras) {
        this.extras = extras;
        return this;
    }

    public boolean toUri(String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) return false;
        return toUri(Uri.parse(url.trim()));
    }

    public boolean toUri(Uri uri) {
        if (uri == null || context == null || TextUtils.isEmpty(uri.getScheme())) return false;
        String screen = moduleScreenFor(uri);
        Intent intent = screen != null ? new Intent().setClassName(context.getPackageName(), screen).setData(uri)
                : new Intent(Intent.ACTION_VIEW, uri);
        if (extras != null) intent.putExtras(extras);
        Activity activity = findActivity(context);
        if (activity == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            (activity != null ? activity : context).startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }

    /** The module screen class name that the URL names, or null for a host page. */
    public static String moduleScreenFor(Uri uri) {
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        String path = uri.getPath() == null ? "" : uri.getPath();
        if (!scheme.equals("http") && !scheme.equals("https")) {
            path = "/" + (uri.getHost() == null ? "" : uri.getHost()) + path;
        }
        while (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        for (Map.Entry<String, String> e : MODULE_SCREENS.entrySet()) {
            if (path.endsWith("/" + e.getKey())) return e.getValue();
        }
        return null;
    }

    static Activity findActivity(Context c) {
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            Context base = ((ContextWrapper) c).getBaseContext();
            if (base == c) break;
            c = base;
        }
        return null;
    }
}
