// Stand-in for the host's recommend library: records that a feed card was shown (event 2201,
// arg1 "guess_like_exposure") through WDUT.
package com.jalnelix.android.wdb.business.common.recommend.util;

import android.text.TextUtils;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.bean.TraceInfo;
import com.jalnelix.android.wdb.business.common.recommend.model.response.RecommendItemModel;

import java.util.HashMap;
import java.util.Map;

public class RecommendExposedUtil {
    public static final String ARG1_GUESS_LIKE = "guess_like_exposure";

    public static void commitGuessLike(RecommendItemModel item, int index) {
        if (item == null) {
            return;
        }
        Map<String, String> args = new HashMap<>();
        put(args, "itemId", item.itemId);
        put(args, "shopId", item.sellerId);
        put(args, "adsk", item.adsk);
        put(args, "spoor", item.spoor);
        args.put("viewType", String.valueOf(item.viewType));
        args.put("index", String.valueOf(index));
        TraceInfo.TraceBuilder builder = new TraceInfo.TraceBuilder().setEventId(2201);
        builder.setArg1(ARG1_GUESS_LIKE);
        builder.setArgs(args);
        builder.setPage(WDUT.getCurPage());
        WDUT.commitEvent(builder);
    }

    private static void put(Map<String, String> args, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            args.put(key, value);
        }
    }
}
