/*
 * Formats amounts and sends tracking events to WDUT. Both commitGuessLike overloads and
 * commitGuessLikeGroup gather their non-empty arguments into a string map. They pass that map to
 * spoorTraceBuilderFactory, which stamps event id 2201 and the current page before
 * WDUT.commitEvent sends it.
 */
package com.jalnelix.android.wdb.order.util;

import android.text.TextUtils;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.bean.TraceInfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

public class TransactionUtil {
    /**
     * Every event built in this class carries this id; no other event id is set here.
     */
    public static final int WD_UT_ITEM_EXPOSURE_EVENT_ID = 2201;

    /**
     * Formats a numeric string to exactly two decimals, e.g. "3" to "3.00" and "0.5" to "0.50".
     * The separator is a dot whatever the device's locale. Null or empty input comes back
     * unchanged. Non-numeric input throws NumberFormatException.
     */
    public static String doublePrecision(String input) {
        if (!TextUtils.isEmpty(input)) {
            DecimalFormat decimalFormat = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
            input = decimalFormat.format(Double.parseDouble(input));
        }
        return input;
    }


    /**
     * Delegates with type -1, the sentinel that keeps the "type" key out of the map.
     */
    public static void commitGuessLike(String spoor, String adsk, String shopId, String itemId, int index) {
        commitGuessLike(spoor, adsk, shopId, itemId, index, -1);
    }

    public static void commitGuessLike(String spoor, String adsk, String shopId, String itemId, int index, int type) {

        HashMap<String, String> map = new HashMap<>();
        // spoor is stored even when null or empty, unlike the optional keys that follow.
        map.put("spoor", spoor);
        if (!TextUtils.isEmpty(adsk)) {
            map.put("adsk", adsk);
        }
        if (!TextUtils.isEmpty(shopId)) {
            map.put("shopId", shopId);
        }
        if (!TextUtils.isEmpty(itemId)) {
            map.put("itemId", itemId);
        }
        // index is always sent, so 3 becomes "3"; type is added only when it is not -1, so a type
        // of 0 still yields "type"="0".
        map.put("index", String.valueOf(index));
        if (type != -1) {
            map.put("type", String.valueOf(type));
        }
        WDUT.commitEvent(spoorTraceBuilderFactory(map));
    }

    /**
     * Unlike commitGuessLike, this sends no index or type, and clusterName joins the map only when
     * non-empty.
     */
    public static void commitGuessLikeGroup(String clusterName, String spoor, String shopId, String itemId) {

        HashMap<String, String> map = new HashMap<>();
        map.put("spoor", spoor);
        if (!TextUtils.isEmpty(shopId)) {
            map.put("shopId", shopId);
        }
        if (!TextUtils.isEmpty(itemId)) {
            map.put("itemId", itemId);
        }

        if(!TextUtils.isEmpty(clusterName)) {
            map.put("clusterName", clusterName);
        }

        WDUT.commitEvent(spoorTraceBuilderFactory(map));
    }


    /**
     * The page is read from WDUT when the builder is made, so a builder committed later still
     * reports the page that was current at build time.
     */
    public static TraceInfo.TraceBuilder spoorTraceBuilderFactory(HashMap<String, String> args) {
        TraceInfo.TraceBuilder builder =
                new TraceInfo.TraceBuilder().setEventId(WD_UT_ITEM_EXPOSURE_EVENT_ID);

        builder.setArgs(args);
        builder.setPage(WDUT.getCurPage());

        return builder;
    }

}
