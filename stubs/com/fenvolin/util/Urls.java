// Stand-in for the host's URL helpers: path and query parameters of a URL.
package com.fenvolin.util;

import android.net.Uri;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

public final class Urls {
    private Urls() {
    }

    /** The URL's path with a leading '/', e.g. "/order_service"; "" when there is none. */
    public static String getPath(String url) {
        if (TextUtils.isEmpty(url)) return "";
        String path = Uri.parse(url).getPath();
        if (TextUtils.isEmpty(path)) return "";
        return path.startsWith("/") ? path : "/" + path;
    }

    /** The query parameters in order (first value wins); values URL-decoded when decode is set. Never null. */
    public static ArrayMap<String, String> getEncodeParams(String url, boolean decode) {
        ArrayMap<String, String> map = new ArrayMap<>();
        if (url == null) return map;
        int q = url.indexOf('?');
        if (q < 0) return map;
        int hash = url.indexOf('#', q);
        String query = hash < 0 ? url.substring(q + 1) : url.substring(q + 1, hash);
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (decode) {
                key = Uri.decode(key.replace('+', ' '));
                value = Uri.decode(value.replace('+', ' '));
            }
            if (!map.containsKey(key)) map.put(key, value);
        }
        return map;
    }
}
