// Stand-in for the shop's server (see ShopServer): its data, one JSON file. The system property
// "wdb.order.store" names the file; unset, the small sample stubs/wdb-order-store.json is used.
// Calls read and change the store in memory; naming another file (or changing the file) loads
// it anew. A key of "errors" (API name -> message) makes that API fail with the message.
package com.jalnelix.android.lib.protocol.thor.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class OrderStore {
    public static final String PROPERTY = "wdb.order.store";
    private static final String SAMPLE = "/wdb-order-store.json";
    private static OrderStore current;
    private static String loadedKey;

    public final JSONObject data;

    private OrderStore(JSONObject data) {
        this.data = data == null ? new JSONObject() : data;
    }

    public static synchronized OrderStore current() {
        String path = System.getProperty(PROPERTY);
        String key = path == null ? SAMPLE : path + "@" + new File(path).lastModified();
        if (current == null || !key.equals(loadedKey)) {
            current = new OrderStore(JSON.parseObject(read(path)));
            loadedKey = key;
        }
        return current;
    }

    private static String read(String path) {
        try {
            if (path != null) {
                return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
            }
            try (InputStream in = OrderStore.class.getResourceAsStream(SAMPLE)) {
                return in == null ? "{}" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new IllegalStateException("order store " + path + " unreadable", e);
        }
    }

    /** The array under the key, created empty when missing. */
    public JSONArray list(String key) {
        JSONArray array = data.getJSONArray(key);
        if (array == null) {
            array = new JSONArray();
            data.put(key, array);
        }
        return array;
    }

    public JSONObject order(String orderId) {
        for (Object o : list("orders")) {
            JSONObject order = (JSONObject) o;
            if (String.valueOf(orderId).equals(order.getString("order_id"))) {
                return order;
            }
        }
        return null;
    }

    /** The message with which the named API fails, or null. */
    public String error(String apiName) {
        JSONObject errors = data.getJSONObject("errors");
        return errors == null ? null : errors.getString(apiName);
    }
}
