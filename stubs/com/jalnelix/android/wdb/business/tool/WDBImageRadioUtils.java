// Stand-in for the host's image ratio helper: height/width read from the size hints in an image URL.
package com.jalnelix.android.wdb.business.tool;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WDBImageRadioUtils {
    private static final Pattern QUERY_W = Pattern.compile("[?&]w=(\\d+)");
    private static final Pattern QUERY_H = Pattern.compile("[?&]h=(\\d+)");
    private static final Pattern SIZE = Pattern.compile("_(\\d+)[xX](\\d+)");

    private WDBImageRadioUtils() {
    }

    /** height / width from w= and h= query parameters, else from the last _WxH in the URL, else defaultRatio. */
    public static float getImageRatio(String url, float defaultRatio) {
        if (url == null) return defaultRatio;
        Matcher w = QUERY_W.matcher(url), h = QUERY_H.matcher(url);
        if (w.find() && h.find()) {
            float r = ratio(w.group(1), h.group(1));
            if (r > 0) return r;
        }
        Matcher m = SIZE.matcher(url);
        float r = -1;
        while (m.find()) r = ratio(m.group(1), m.group(2));
        return r > 0 ? r : defaultRatio;
    }

    private static float ratio(String width, String height) {
        try {
            float wv = Float.parseFloat(width), hv = Float.parseFloat(height);
            return wv > 0 && hv > 0 ? hv / wv : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
