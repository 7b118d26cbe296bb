// Stand-in for the shop's server (see ShopServer): the other calls a tab of the order centre makes
// besides buyer.order.list — the orders awaiting comment, the recommended shops or items, the
// "guess you like" feed and the resell card.
//
// Store keys read here (all optional; a store without them gives empty answers):
//   "catalogue": [{"itemId", "itemName", "itemMainPic", "itemPrice" (cents), "sellerId",
//                  "viewType" (feed card kind, 1 when missing), ...}]  items that can be recommended
//   "shops":     [{"shopId", "shopName", "shopLogo", "tag": {"displayType", "name"}}]  recommended shops;
//                a shop with "viewType" 1 is a badge card instead: "title", "myBadgeCount", "badgeCount",
//                "lastBadgeImg", "redirectUrl"
//   "recommendGuide": {"title", "promotionText", "subPromotionText", "jumpUrl"}  guide of the top card
//   "guessULike": {"showSimilarItemsTime", "showSimilarMaxTime", "guideInfo", "filterInfo"}  feed settings
//   "resell": the resell card (ResellShowResponse fields, "orderCenterCardType" 1 or 2)
// The feed leaves out the items of the request's item context and puts the items of the shops in
// its shop context first. Orders awaiting comment are the orders of status 4; each sub-order
// becomes one item of the comment card, its "comment_buttons" ([{"text", "url", "highLight"}])
// the item's buttons.
package com.jalnelix.android.lib.protocol.thor.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class OrderCenterApis {
    static void register(ShopServer server) {
        server.register("tradeview", "buyer.waitCommentOrderList", "1.0", OrderCenterApis::waitCommentOrderList);
        server.register("warlock", "order.recommendShopList", "1.1", OrderCenterApis::recommendShopList);
        server.register("warlock", "recommend.guessULike", "1.7", OrderCenterApis::guessULike);
        server.register("recycle", "order.resellShow", "1.0", OrderCenterApis::resellShow);
    }

    private static Object waitCommentOrderList(OrderStore store, JSONObject request) {
        List<JSONObject> cards = new ArrayList<>();
        for (JSONObject order : OrderListApis.ordersOfType(store, 4)) {
            JSONObject card = new JSONObject();
            card.put("orderId", order.getString("order_id"));
            card.put("shopId", order.getString("shop_id"));
            card.put("shopName", order.getString("shop_name"));
            card.put("shopLogo", order.getString("shop_logo"));
            card.put("shopUrl", order.getString("shop_url"));
            card.put("canJumpToShop", order.getIntValue("can_jump_to_shop"));
            JSONArray items = new JSONArray();
            JSONArray subs = order.getJSONArray("sub_orders");
            for (int i = 0; subs != null && i < subs.size(); i++) {
                JSONObject sub = subs.getJSONObject(i);
                JSONObject item = new JSONObject();
                item.put("itemId", sub.getString("item_id"));
                item.put("imgHead", sub.getString("img_head"));
                item.put("itemTitle", sub.getString("item_title"));
                item.put("buttons", sub.getJSONArray("comment_buttons"));
                items.add(item);
            }
            card.put("items", items);
            card.put("itemCount", items.size());
            cards.add(card);
        }
        return OrderListApis.page(cards, request.getIntValue("pageNum"), request.getIntValue("pageSize"), "commentOrders");
    }

    /** The catalogue's feed entries, each with its card kind (1, a plain item, when missing). */
    private static List<JSONObject> catalogue(OrderStore store, Set<String> excluded) {
        List<JSONObject> items = new ArrayList<>();
        for (Object o : store.list("catalogue")) {
            JSONObject item = (JSONObject) ((JSONObject) o).clone();
            if (excluded.contains(item.getString("itemId"))) continue;
            if (!item.containsKey("viewType")) item.put("viewType", 1);
            items.add(item);
        }
        return items;
    }

    /** Shops when the store has any (dataType 1), else catalogue items (dataType 0); one page of each. */
    private static Object recommendShopList(OrderStore store, JSONObject request) {
        JSONObject data = new JSONObject();
        JSONObject answer = new JSONObject();
        List<JSONObject> shops = new ArrayList<>();
        for (Object o : store.list("shops")) {
            shops.add((JSONObject) o);
        }
        int page = request.getIntValue("page"), limit = request.getIntValue("limit");
        if (!shops.isEmpty()) {
            answer.put("dataType", 1);
            data.put("shopList", OrderListApis.page(shops, page, limit, "list").get("list"));
        } else {
            answer.put("dataType", 0);
            data.put("items", OrderListApis.page(catalogue(store, new HashSet<>()), page, limit, "list").get("list"));
            if (request.getBooleanValue("queryGuideInfo")) data.put("guideInfo", store.data.get("recommendGuide"));
        }
        answer.put("data", data);
        return answer;
    }

    /**
     * One page (page, limit) of the catalogue without the items of the request's itemContext or
     * itemIds, the items of the shops in its sellerContext first.
     */
    private static Object guessULike(OrderStore store, JSONObject request) {
        JSONObject params = request.getJSONObject("params");
        Set<String> excluded = new HashSet<>(ids(params, "itemContext"));
        JSONArray itemIds = request.getJSONArray("itemIds");
        if (itemIds != null) excluded.addAll(itemIds.toJavaList(String.class));
        List<JSONObject> items = catalogue(store, excluded);
        Set<String> shops = new HashSet<>(ids(params, "sellerContext"));
        items.sort((a, b) -> Boolean.compare(!shops.contains(a.getString("sellerId")), !shops.contains(b.getString("sellerId"))));
        JSONObject answer = new JSONObject();
        JSONObject settings = store.data.getJSONObject("guessULike");
        if (settings != null) answer.putAll(settings);
        answer.put("items", OrderListApis.page(items, request.getIntValue("page"), request.getIntValue("limit"), "list").get("list"));
        return answer;
    }

    /** The ids joined by "_" in params[key]. */
    private static List<String> ids(JSONObject params, String key) {
        String joined = params == null ? null : params.getString(key);
        return joined == null || joined.isEmpty() ? new ArrayList<>() : Arrays.asList(joined.split("_"));
    }

    private static Object resellShow(OrderStore store, JSONObject request) {
        JSONObject resell = store.data.getJSONObject("resell");
        return resell == null ? new JSONObject() : resell;
    }
}
