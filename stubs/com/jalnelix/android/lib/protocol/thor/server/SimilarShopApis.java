// Stand-in for the shop's server (see ShopServer): the shops like a given shop. The store lists
// them under "similarShops": {"<shopId>": {"shopInfo": {...}, "pageTitle", "shopListTitle",
// "shopListSubTitle", "itemListTitle", "myFavouriteItems": [...], "shops": [similar shops]}}.
// The answer carries the header fields of the given shop and one page (page from 1, limit) of
// its "shops" as similarShopList; a shop the store does not list has none. An entry with
// "noBody": true is answered with no body.
package com.jalnelix.android.lib.protocol.thor.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class SimilarShopApis {
    static void register(ShopServer server) {
        server.register("warlock", "order.similarShopList", "1.1", SimilarShopApis::similarShopList);
    }

    private static Object similarShopList(OrderStore store, JSONObject request) {
        JSONObject all = store.data.getJSONObject("similarShops");
        JSONObject entry = all == null ? null : all.getJSONObject(request.getString("shopId"));
        if (entry != null && entry.getBooleanValue("noBody")) {
            return null;
        }
        JSONObject answer = new JSONObject();
        if (entry != null) {
            answer.putAll(entry);
            answer.remove("shops");
        }
        JSONArray shops = entry == null || entry.getJSONArray("shops") == null ? new JSONArray() : entry.getJSONArray("shops");
        JSONObject page = OrderListApis.page(shops, request.getIntValue("page"), request.getIntValue("limit"), "similarShopList");
        answer.put("similarShopList", page.get("similarShopList"));
        return answer;
    }
}
