/*
 * Builds an order-store JSON document in memory, writes it to a temporary file and publishes that
 * file's path through the system property named by OrderStore.PROPERTY, so the server side reads
 * exactly these orders. Tests add orders first and edit the returned objects, then call install.
 * Edits made after install never reach the file. All orders share the lazily created "orders"
 * array inside data.
 */
package com.jalnelix.android.wdb.order;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalnelix.android.lib.protocol.thor.server.OrderStore;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/** Writes the order store that the stand-in server reads, and helps tests build its orders. */
public final class TestStore {
    /**
     * The whole store document; tests also put top-level keys here before install, such as errors
     * or stock, next to the orders array.
     */
    public final JSONObject data = new JSONObject();

    /**
     * Creates and attaches the array on first use, so repeated calls and addOrder always work on
     * the same list.
     */
    public JSONArray orders() {
        JSONArray orders = data.getJSONArray("orders");
        if (orders == null) {
            orders = new JSONArray();
            data.put("orders", orders);
        }
        return orders;
    }

    /** An order with one goods line, in list `status` (1 unpaid … 4 awaiting comment). */
    public JSONObject addOrder(String orderId, int status, String shopName, String title) {
        JSONObject order = new JSONObject();
        order.put("order_id", orderId);
        order.put("status", status);
        order.put("status_desc", "状态" + status);
        // The shop id is derived from the status, so status 5 gives shop 505 and status 4 gives
        // 504; tests compare these numbers in shop links.
        order.put("shop_id", 500 + status);
        order.put("shop_name", shopName);
        order.put("total_price", "10.00");
        order.put("order_detail_url", "weidianbuyer://wdb/order_detail?orderId=" + orderId);
        JSONObject sub = new JSONObject();
        // The item id is "i" plus the order id, so order 3 gets item i3, which a card's detail
        // link carries as itemIds.
        sub.put("item_id", "i" + orderId);
        sub.put("item_title", title);
        sub.put("item_sku_title", "默认");
        sub.put("price", "10.00");
        sub.put("quantity", 1);
        JSONArray subs = new JSONArray();
        subs.add(sub);
        order.put("sub_orders", subs);
        // Starts empty; CardKit.button appends to this array, which must exist before any button
        // is added.
        order.put("buttons", new JSONArray());
        orders().add(order);
        return order;
    }

    /** Writes the store to a new file and points the server at it. */
    public TestStore install() {
        try {
            File file = File.createTempFile("order-store", ".json");
            // Each install writes a new file and overwrites the property, so the store installed
            // last is the one read.
            file.deleteOnExit();
            Files.write(file.toPath(), data.toJSONString().getBytes(StandardCharsets.UTF_8));
            System.setProperty(OrderStore.PROPERTY, file.getAbsolutePath());
        } catch (IOException e) {
            // Wraps the checked failure, so a test that can't write its store fails at once
            // without declaring IOException.
            throw new IllegalStateException(e);
        }
        return this;
    }

    /** Runs what is queued on the main looper: thor answers come back there. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
