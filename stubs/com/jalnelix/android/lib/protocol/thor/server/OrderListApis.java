// Stand-in for the shop's server (see ShopServer): the order lists and their counts.
// An order's "status" in the store is the list it belongs to: 1 awaiting payment, 2 awaiting
// delivery, 3 awaiting receipt, 4 awaiting comment; any other value (closed, done) shows only
// under "all" (type 0).
package com.jalnelix.android.lib.protocol.thor.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class OrderListApis {
    static void register(ShopServer server) {
        server.register("tradeview", "buyer.order.list", "1.1", OrderListApis::orderList);
        server.register("tradeview", "buyer.order.status.count", "1.0", OrderListApis::statusCount);
    }

    static List<JSONObject> ordersOfType(OrderStore store, int type) {
        List<JSONObject> result = new ArrayList<>();
        for (Object o : store.list("orders")) {
            JSONObject order = (JSONObject) o;
            if (type == 0 || order.getIntValue("status") == type) {
                result.add(order);
            }
        }
        return result;
    }

    /** One page (page_no from 1) of the list, with lastPage, under the given key. */
    static JSONObject page(List<?> all, int pageNo, int pageSize, String key) {
        int size = pageSize > 0 ? pageSize : 10;
        int from = Math.max(0, (Math.max(pageNo, 1) - 1) * size);
        int to = Math.min(all.size(), from + size);
        JSONObject page = new JSONObject();
        page.put(key, new JSONArray(from < to ? new ArrayList<Object>(all.subList(from, to)) : new ArrayList<>()));
        page.put("lastPage", to >= all.size());
        return page;
    }

    private static Object orderList(OrderStore store, JSONObject request) {
        List<JSONObject> orders = ordersOfType(store, request.getIntValue("type"));
        JSONObject page = page(orders, request.getIntValue("page_no"), request.getIntValue("page_size"), "listRespDTOList");
        JSONArray list = page.getJSONArray("listRespDTOList");
        if (!list.isEmpty()) {
            page.put("statusOrderId", list.getJSONObject(list.size() - 1).getString("order_id"));
        }
        return page;
    }

    private static Object statusCount(OrderStore store, JSONObject request) {
        JSONObject counts = new JSONObject();
        for (int type = 1; type <= 4; type++) {
            counts.put(String.valueOf(type), ordersOfType(store, type).size());
        }
        JSONObject answer = new JSONObject();
        answer.put("statusCounts", counts);
        return answer;
    }
}
