// Stand-in for the host's named routes: module screens via route URLs, host pages (item, shop, IM, images, web) via Nav as ACTION_VIEW.
package com.jalnelix.android.wdb.route;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.fenvolin.nav.Nav;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class WDBRoute {
    private WDBRoute() {
    }

    public static boolean searchingOrder(Context context) {
        return RouteUtils.route(context, RouteUtils.getRouteURL("searching_order", null));
    }

    public static boolean searchingOrderResult(Context context, String keyword) {
        Map<String, String> q = new LinkedHashMap<>();
        q.put("keyword", keyword);
        return RouteUtils.route(context, RouteUtils.getRouteURL("search_order_result", q));
    }

    public static boolean goodsDetail(Context context, Map<String, ?> params) {
        return RouteUtils.route(context, RouteUtils.getRouteURL("item_detail", params));
    }

    public static boolean shopDetail(Context context, Map<String, ?> params) {
        return RouteUtils.route(context, RouteUtils.getRouteURL("shop", params));
    }

    /** The third argument (always null in the module) is unused. */
    public static boolean imChatDetail(Context context, Map<String, String> params, Object extra) {
        return RouteUtils.route(context, RouteUtils.getRouteURL("im_chat", params));
    }

    /** Opens the given URL (an app route or a web page); the post body and callback arguments are unused. */
    public static boolean webviewPost(Context context, String url, Object postData, Object callback) {
        return Nav.from(context).toUri(url);
    }

    /** Bundle keys "listUrl" (String list) and "position" (int) go into the query; the Bundle also rides as extras. */
    public static boolean commentImage(Context context, Bundle bundle) {
        Map<String, String> q = new LinkedHashMap<>();
        if (bundle != null) {
            ArrayList<String> urls = bundle.getStringArrayList("listUrl");
            if (urls != null) q.put("listUrl", JSON.toJSONString(urls));
            q.put("position", String.valueOf(bundle.getInt("position", 0)));
        }
        return Nav.from(context).withExtras(bundle).toUri(RouteUtils.getRouteURL("comment_image", q));
    }
}
