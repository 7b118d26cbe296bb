// Stand-in for the host's route helper: builds weidianbuyer://wdb/<path>?... URLs and opens them through Nav.
package com.jalnelix.android.wdb.route;

import android.content.Context;
import android.net.Uri;

import com.fenvolin.nav.Nav;

import java.util.Map;

public final class RouteUtils {
    public static final String ROUTE_BASE = "weidianbuyer://wdb/";

    private RouteUtils() {
    }

    /** weidianbuyer://wdb/&lt;path&gt;?k=v&amp;... with URL-encoded keys and values; null values are left out. */
    public static String getRouteURL(String path, Map<String, ?> query) {
        StringBuilder sb = new StringBuilder(ROUTE_BASE);
        if (path != null) sb.append(path.startsWith("/") ? path.substring(1) : path);
        char sep = '?';
        if (query != null) {
            for (Map.Entry<String, ?> e : query.entrySet()) {
                if (e.getKey() == null || e.getValue() == null) continue;
                sb.append(sep).append(Uri.encode(e.getKey())).append('=').append(Uri.encode(String.valueOf(e.getValue())));
                sep = '&';
            }
        }
        return sb.toString();
    }

    public static boolean route(Context context, String url) {
        return Nav.from(context).toUri(url);
    }
}
