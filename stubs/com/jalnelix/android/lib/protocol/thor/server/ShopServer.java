// Stand-in for the shop's server behind the thor RPC layer: in-process, it answers each API by
// scope, name and version, computing the answer from the order store (OrderStore) and the
// request. The APIs are registered by the *Apis classes beside it.
package com.jalnelix.android.lib.protocol.thor.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.JSONObject;
import com.jalnelix.android.lib.protocol.thor.ThorException;

import java.util.HashMap;
import java.util.Map;

public class ShopServer {
    /** One server API: the answer (a JSON value) to a request. */
    public interface Api {
        Object answer(OrderStore store, JSONObject request) throws ThorException;
    }

    private static final ShopServer INSTANCE = new ShopServer();
    private final Map<String, Api> apis = new HashMap<>();

    private ShopServer() {
        OrderListApis.register(this);
        DetailApis.register(this);
        OrderCenterApis.register(this);
        SearchApis.register(this);
        SimilarShopApis.register(this);
        OrderActionApis.register(this);
    }

    public static ShopServer getInstance() {
        return INSTANCE;
    }

    public void register(String scope, String name, String version, Api api) {
        apis.put(scope + "/" + name + "/" + version, api);
    }

    public synchronized String answer(String scope, String name, String version, String request) throws ThorException {
        Api api = apis.get(scope + "/" + name + "/" + version);
        if (api == null) {
            throw new ThorException(404, "服务不存在：" + name + " " + version);
        }
        OrderStore store = OrderStore.current();
        String error = store.error(name);
        if (error != null) {
            throw new ThorException(500, error);
        }
        Object result = api.answer(store, JSON.parseObject(request));
        return result == null ? null : JSON.toJSONString(result, SerializerFeature.DisableCircularReferenceDetect);
    }
}
