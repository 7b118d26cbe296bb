// Stand-in for the shop's server (see ShopServer): what an order card's buttons ask for.
// Store keys read here, besides the order fields of OrderListApis:
// - on an order: "mergeGroup" (unpaid orders of the same group must be paid together),
//   "pay_error" (why the order cannot be paid; "im_id" is whom to ask), "remind_message" and
//   "seller_phone" (answer to a delivery reminder), "comment_url" (given back on confirm),
//   "closedButtons" / "confirmedButtons" (buttons after a close / a confirm; the defaults are a
//   delete button / none);
// - on a sub-order: "sku_id", "normal" (false: the goods are off the shelf);
// - at the top: "stock" ({"<item_id>_<sku_id>" or "<item_id>": count}; goods not listed are in
//   stock without limit), "cashier_url" (the cashier's base URL), "cart" (what was added),
//   "cart_results" (false: a cart add answers no result list).
// Status changes follow the lists of OrderListApis: close 1 -> 5 (closed), confirm 3 -> 4.
// Paying happens in the host's cashier: the server only gives its URL and never marks an order paid.
package com.jalnelix.android.lib.protocol.thor.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalnelix.android.lib.protocol.thor.ThorException;

import java.util.ArrayList;
import java.util.List;

class OrderActionApis {
    static final int CLOSED = 5;

    static void register(ShopServer server) {
        server.register("tradeview", "buyer.close.order", "1.0", OrderActionApis::close);
        server.register("tradeview", "buyer.delete.order", "1.0", OrderActionApis::delete);
        server.register("tradeview", "buyer.remind.deliver.order", "1.0", OrderActionApis::remind);
        server.register("tradeview", "buyer.delay.confirm.order", "1.0", OrderActionApis::delay);
        server.register("tradeview", "buyer.confirm.order", "1.0", OrderActionApis::confirm);
        server.register("tradeview", "buyer.order.items", "1.0", OrderActionApis::items);
        server.register("tradeview", "buyer.pay.cashier.url", "1.1", OrderActionApis::payUrl);
        server.register("vcart", "multiAddCart", "2.0", OrderActionApis::addCart);
    }

    private static JSONObject order(OrderStore store, JSONObject request, int status, String refusal) throws ThorException {
        JSONObject order = store.order(request.getString("order_id"));
        if (order == null) {
            throw new ThorException(404, "订单不存在");
        }
        if (status != 0 && order.getIntValue("status") != status) {
            throw new ThorException(400, refusal);
        }
        return order;
    }

    private static JSONArray button(int type, String text, String confirmMessage) {
        JSONObject button = new JSONObject();
        button.put("type", type);
        button.put("text", text);
        button.put("confirm_message", confirmMessage);
        JSONArray buttons = new JSONArray();
        buttons.add(button);
        return buttons;
    }

    private static JSONObject answer(String key, Object value) {
        JSONObject answer = new JSONObject();
        answer.put(key, value);
        return answer;
    }

    /** The reason must be one of the codes the order's close button offers. */
    private static Object close(OrderStore store, JSONObject request) throws ThorException {
        JSONObject order = order(store, request, 1, "订单已无法关闭");
        String reason = request.getString("reason");
        boolean offered = false;
        for (Object b : order.getJSONArray("buttons") == null ? new JSONArray() : order.getJSONArray("buttons")) {
            JSONArray reasons = ((JSONObject) b).getJSONArray("select_list");
            for (int i = 0; reasons != null && i < reasons.size(); i++) {
                offered |= reasons.getJSONObject(i).getString("code").equals(reason);
            }
        }
        if (!offered) {
            throw new ThorException(400, "请选择关闭原因");
        }
        order.put("status", CLOSED);
        order.put("status_desc", "已关闭");
        order.put("close_reason", reason);
        order.put("can_merge_order", 0);
        Object buttons = order.get("closedButtons");
        order.put("buttons", buttons != null ? buttons : button(8, "删除订单", "确定删除该订单吗？"));
        return answer("order", order);
    }

    /** Only orders no longer under way (closed or done) can be deleted; otherwise false. */
    private static Object delete(OrderStore store, JSONObject request) throws ThorException {
        JSONObject order = order(store, request, 0, null);
        int status = order.getIntValue("status");
        return status < 1 || status > 3 ? store.list("orders").remove(order) : Boolean.FALSE;
    }

    private static Object remind(OrderStore store, JSONObject request) throws ThorException {
        JSONObject order = order(store, request, 2, "订单不在待发货状态");
        order.put("reminded", order.getIntValue("reminded") + 1);
        JSONObject answer = answer("message", order.getString("remind_message") != null ? order.getString("remind_message") : "已提醒卖家尽快发货");
        answer.put("contract_phone", order.getString("seller_phone"));
        return answer;
    }

    /** Receipt can be extended once. */
    private static Object delay(OrderStore store, JSONObject request) throws ThorException {
        JSONObject order = order(store, request, 3, "订单不在待收货状态");
        if (order.getBooleanValue("delayed")) {
            throw new ThorException(400, "每笔订单只能延长一次收货时间");
        }
        order.put("delayed", true);
        return answer("message", "已延长收货时间");
    }

    private static Object confirm(OrderStore store, JSONObject request) throws ThorException {
        JSONObject order = order(store, request, 3, "订单不在待收货状态");
        order.put("status", 4);
        order.put("status_desc", "待评价");
        order.put("confirmed_source", request.getString("order_source"));
        Object buttons = order.get("confirmedButtons");
        order.put("buttons", buttons != null ? buttons : new JSONArray());
        JSONObject answer = answer("order", order);
        answer.put("comment_url", order.getString("comment_url"));
        return answer;
    }

    /** Stock of the goods, or -1 when the store sets no limit. */
    private static int stock(OrderStore store, String itemId, String skuId) {
        JSONObject stock = store.data.getJSONObject("stock");
        if (stock == null) {
            return -1;
        }
        Integer count = stock.getInteger(itemId + "_" + skuId);
        if (count == null) {
            count = stock.getInteger(itemId);
        }
        return count == null ? -1 : count;
    }

    private static Object items(OrderStore store, JSONObject request) throws ThorException {
        JSONObject order = order(store, request, 0, null);
        JSONArray items = new JSONArray();
        for (Object o : order.getJSONArray("sub_orders") == null ? new JSONArray() : order.getJSONArray("sub_orders")) {
            JSONObject sub = (JSONObject) o;
            JSONObject item = new JSONObject();
            item.put("item_id", sub.getString("item_id"));
            item.put("real_item_id", sub.getString("item_id"));
            item.put("sku_id", sub.getString("sku_id"));
            item.put("count", sub.getIntValue("quantity"));
            item.put("item_name", sub.getString("item_title"));
            item.put("img_head", sub.getString("img_head"));
            item.put("sold_out", stock(store, sub.getString("item_id"), sub.getString("sku_id")) == 0);
            item.put("normal", !Boolean.FALSE.equals(sub.getBoolean("normal")));
            items.add(item);
        }
        return answer("item_list", items);
    }

    /** Each line is added when the stock covers its count (errno 0), else errno 9. */
    private static Object addCart(OrderStore store, JSONObject request) {
        if (Boolean.FALSE.equals(store.data.getBoolean("cart_results"))) {
            return null;
        }
        JSONArray results = new JSONArray();
        JSONArray lines = request.getJSONArray("itemList");
        for (int i = 0; lines != null && i < lines.size(); i++) {
            JSONObject line = lines.getJSONObject(i);
            int stock = stock(store, line.getString("itemId"), line.getString("skuId"));
            JSONObject result = new JSONObject();
            result.put("itemId", line.getString("itemId"));
            result.put("skuId", line.getString("skuId"));
            if (stock < 0 || stock >= line.getIntValue("count")) {
                result.put("errno", 0);
                store.list("cart").add(line);
            } else {
                result.put("errno", 9);
                result.put("errmsg", stock == 0 ? "商品已售罄" : "商品库存不足，仅剩" + stock + "件");
            }
            results.add(result);
        }
        return results;
    }

    private static JSONObject mergerOrder(JSONObject order) {
        JSONObject merged = new JSONObject();
        merged.put("order_id", order.getString("order_id"));
        merged.put("shop_name", order.getString("shop_name"));
        int count = 0;
        for (Object sub : order.getJSONArray("sub_orders") == null ? new JSONArray() : order.getJSONArray("sub_orders")) {
            count += ((JSONObject) sub).getIntValue("quantity");
        }
        merged.put("total_items", count);
        merged.put("total_price", order.getString("total_price"));
        merged.put("wei_point", order.getString("order_integral"));
        merged.put("desc", order.getString("pay_error"));
        return merged;
    }

    /**
     * operation_type 0 with the cashier URL; 1 when an asked order cannot be paid; 3 when other
     * unpaid orders of an asked order's mergeGroup must be paid with it (order_list: all of
     * them), 2 when one of those cannot be paid.
     */
    private static Object payUrl(OrderStore store, JSONObject request) throws ThorException {
        List<String> ids = new ArrayList<>();
        JSONArray asked = request.getJSONArray("order_ids");
        for (int i = 0; asked != null && i < asked.size(); i++) {
            ids.add(asked.getString(i));
        }
        if (ids.isEmpty()) {
            throw new ThorException(400, "请选择订单");
        }
        JSONObject answer = new JSONObject();
        List<JSONObject> together = new ArrayList<>();
        for (String id : ids) {
            JSONObject order = store.order(id);
            if (order == null) {
                throw new ThorException(404, "订单不存在");
            }
            if (order.getIntValue("status") != 1 || order.getString("pay_error") != null) {
                answer.put("operation_type", 1);
                answer.put("message", order.getIntValue("status") != 1 ? "订单已不是待付款状态" : order.getString("pay_error"));
                answer.put("im_id", order.getString("im_id"));
                return answer;
            }
            together.add(order);
        }
        boolean others = false;
        boolean blocked = false;
        for (JSONObject order : OrderListApis.ordersOfType(store, 1)) {
            if (together.contains(order) || order.getString("mergeGroup") == null) {
                continue;
            }
            for (JSONObject chosen : new ArrayList<>(together)) {
                if (order.getString("mergeGroup").equals(chosen.getString("mergeGroup"))) {
                    together.add(order);
                    others = true;
                    blocked |= order.getString("pay_error") != null;
                    break;
                }
            }
        }
        if (others) {
            JSONArray list = new JSONArray();
            for (JSONObject order : together) {
                list.add(mergerOrder(order));
            }
            answer.put("operation_type", blocked ? 2 : 3);
            answer.put("message", blocked ? "以下订单需一起付款，其中有订单暂时无法支付" : "以下订单使用了同一优惠，需一起付款");
            answer.put("order_list", list);
            return answer;
        }
        String base = store.data.getString("cashier_url");
        answer.put("operation_type", 0);
        answer.put("cashier_url", (base != null ? base : "https://cashier.shop.example/pay") + "?order_ids=" + String.join(",", ids)
                + ("1".equals(request.getString("use_installment")) ? "&installment=1" : ""));
        return answer;
    }
}
