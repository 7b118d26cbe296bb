// Stand-in for the shop's server (see ShopServer): order search. An order matches the keyword
// when each of its space-separated words occurs, ignoring case, in the order's shop_name or in one
// of its goods titles (sub_orders[].item_title).
package com.jalnelix.android.lib.protocol.thor.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class SearchApis {
    static void register(ShopServer server) {
        server.register("tradeview", "buyer.search.order", "1.1", SearchApis::searchOrder);
    }

    static boolean matches(JSONObject order, String[] words) {
        StringBuilder text = new StringBuilder(String.valueOf(order.getString("shop_name")));
        JSONArray subs = order.getJSONArray("sub_orders");
        for (int i = 0; subs != null && i < subs.size(); i++) {
            text.append('\n').append(subs.getJSONObject(i).getString("item_title"));
        }
        String haystack = text.toString().toLowerCase(Locale.ROOT);
        for (String word : words) {
            if (!haystack.contains(word)) {
                return false;
            }
        }
        return true;
    }

    /** The matching orders, one page of them, and the ids of all matches in order (sortList). */
    private static Object searchOrder(OrderStore store, JSONObject request) {
        String keyword = String.valueOf(request.getString("keyword")).trim().toLowerCase(Locale.ROOT);
        String[] words = keyword.split(" +");
        List<JSONObject> found = new ArrayList<>();
        JSONArray ids = new JSONArray();
        for (Object o : store.list("orders")) {
            JSONObject order = (JSONObject) o;
            if (!keyword.isEmpty() && matches(order, words)) {
                found.add(order);
                ids.add(order.getString("order_id"));
            }
        }
        JSONObject page = OrderListApis.page(found, request.getIntValue("page_no"), request.getIntValue("page_size"), "listRespDTOList");
        page.put("sortList", ids);
        return page;
    }
}
