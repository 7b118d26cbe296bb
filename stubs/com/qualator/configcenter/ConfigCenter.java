// Stand-in for the host's remote config: values put in memory, else System properties "config.<key>", converted to the asked type.
package com.qualator.configcenter;

import com.alibaba.fastjson.JSON;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigCenter {
    private static final ConfigCenter INSTANCE = new ConfigCenter();
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public static ConfigCenter getInstance() {
        return INSTANCE;
    }

    /** Sets (or, with null, clears) an in-memory value that wins over the system property. */
    public void put(String key, Object value) {
        if (key == null) return;
        if (value == null) values.remove(key);
        else values.put(key, value);
    }

    /** null when unset or not convertible. */
    @SuppressWarnings("unchecked")
    public <T> T getConfigSync(String key, Class<T> type) {
        if (key == null || type == null) return null;
        Object v = values.get(key);
        if (v == null) v = System.getProperty("config." + key);
        if (v == null) return null;
        if (type.isInstance(v)) return (T) v;
        String s = String.valueOf(v).trim();
        try {
            if (type == String.class) return (T) s;
            if (type == Boolean.class) return (T) Boolean.valueOf(s);
            if (type == Integer.class) return (T) Integer.valueOf(s);
            if (type == Long.class) return (T) Long.valueOf(s);
            if (type == Double.class) return (T) Double.valueOf(s);
            return JSON.parseObject(s, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
