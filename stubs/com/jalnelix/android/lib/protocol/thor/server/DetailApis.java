// Stand-in for the shop's server (see ShopServer): the order detail page's calls.
// An order of the store may carry:
//  "detail": its detail in the OrderDetailInfo JSON shape (what the server would render for it);
//            missing parts are filled from the order's list fields (shop, goods lines, status);
//  "periodDetails": for a period order, one object per period (period 1 first), each laid over
//            "detail" for that period; the answer then says which period it is and how many;
//  "order_encode_id": the encoded id the detail may also be asked by;
//  "togetherBuy": the together-buy float of the order ({"floatLayerImgUrl", "jumpUrl"}).
// The store's "transformerSlots" ({"<space key>": {"dataList": [...]}}) are the operation banner
// slots, and "catalogue" (a list of feed items) is what "guess you like" pages through.
package com.jalnelix.android.lib.protocol.thor.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalnelix.android.lib.protocol.thor.ThorException;

import java.util.ArrayList;
import java.util.List;

class DetailApis {
    static void register(ShopServer server) {
        server.register("tradeview", "buyer.getOrderDetailForApp", "1.0", DetailApis::orderDetail);
        server.register("medusa", "togetherBuy.floatLayer", "1.0", DetailApis::togetherBuyFloat);
        server.register("poseidon", "zhuge.behaviorTransformers", "1.0", DetailApis::transformers);
    }

    private static JSONObject findOrder(OrderStore store, String orderId, String encodeId) {
        for (Object o : store.list("orders")) {
            JSONObject order = (JSONObject) o;
            if (orderId != null && !orderId.isEmpty() ? orderId.equals(order.getString("order_id"))
                    : encodeId != null && !encodeId.isEmpty() && encodeId.equals(order.getString("order_encode_id"))) {
                return order;
            }
        }
        return null;
    }

    private static Object orderDetail(OrderStore store, JSONObject request) throws ThorException {
        JSONObject order = findOrder(store, request.getString("orderId"), request.getString("orderEncodeId"));
        if (order == null) {
            throw new ThorException(404, "订单不存在");
        }
        JSONObject detail = order.getJSONObject("detail");
        // a copy: the answer is the client's, the store stays as it is
        JSONObject answer = detail == null ? new JSONObject() : JSON.parseObject(detail.toJSONString());
        answer.put("orderId", order.getString("order_id"));
        fillFromList(order, answer);
        JSONArray periods = order.getJSONArray("periodDetails");
        if (periods != null && !periods.isEmpty()) {
            JSONObject current = answer.getJSONObject("periodInfo");
            int periodNum = request.getIntValue("periodNum");
            if (periodNum <= 0) {
                periodNum = current == null ? 1 : Math.max(1, current.getIntValue("periodNum"));
            }
            if (periodNum > periods.size()) {
                throw new ThorException(404, "第" + periodNum + "期不存在");
            }
            answer.putAll(JSON.parseObject(periods.getJSONObject(periodNum - 1).toJSONString()));
            JSONObject flag = new JSONObject();
            flag.put("ifPeriodOrder", true);
            answer.put("orderFlagInfo", flag);
            JSONObject periodInfo = answer.getJSONObject("periodInfo");
            if (periodInfo == null) {
                periodInfo = new JSONObject();
            }
            periodInfo.put("periodNum", periodNum);
            periodInfo.put("periodQuantity", periods.size());
            answer.put("periodInfo", periodInfo);
        }
        return answer;
    }

    /** The shop, goods lines and status of the order's list entry, where the detail has none. */
    private static void fillFromList(JSONObject order, JSONObject answer) {
        if (!answer.containsKey("sellerInfo")) {
            JSONObject seller = new JSONObject();
            seller.put("shopId", order.getString("shop_id"));
            seller.put("shopName", order.getString("shop_name"));
            answer.put("sellerInfo", seller);
        }
        if (!answer.containsKey("itemInfo")) {
            JSONArray items = new JSONArray();
            JSONArray subs = order.getJSONArray("sub_orders");
            for (int i = 0; subs != null && i < subs.size(); i++) {
                JSONObject sub = subs.getJSONObject(i);
                JSONObject item = new JSONObject();
                item.put("itemId", sub.getString("item_id"));
                item.put("itemName", sub.getString("item_title"));
                item.put("itemSkuTitle", sub.getString("item_sku_title"));
                item.put("price", sub.getString("price"));
                item.put("quantity", sub.getLongValue("quantity"));
                items.add(item);
            }
            answer.put("itemInfo", items);
        }
        if (!answer.containsKey("orderBasicInfo")) {
            JSONObject basic = new JSONObject();
            JSONObject status = new JSONObject();
            status.put("title", order.getString("status_desc"));
            basic.put("statusDetailDesc", status);
            basic.put("payTime", order.getString("payTime"));
            answer.put("orderBasicInfo", basic);
        }
    }

    private static Object togetherBuyFloat(OrderStore store, JSONObject request) {
        JSONArray ids = request.getJSONArray("orderIds");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            JSONObject order = store.order(ids.getString(i));
            if (order != null && order.getJSONObject("togetherBuy") != null) {
                return order.getJSONObject("togetherBuy");
            }
        }
        return new JSONObject();
    }

    private static Object transformers(OrderStore store, JSONObject request) {
        JSONObject slots = store.data.getJSONObject("transformerSlots");
        JSONObject data = new JSONObject();
        JSONArray keys = request.getJSONArray("spaceKeys");
        for (int i = 0; slots != null && keys != null && i < keys.size(); i++) {
            if (slots.containsKey(keys.getString(i))) {
                data.put(keys.getString(i), slots.get(keys.getString(i)));
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("data", data);
        return answer;
    }
}
