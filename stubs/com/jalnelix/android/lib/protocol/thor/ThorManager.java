// Stand-in for the host's thor RPC layer: turns a service interface into calls to the shop's
// server. Here the server is the in-process stand-in (server.ShopServer); the request goes out
// as JSON, the answer comes back as JSON and is parsed into the callback's type, and the
// callback runs once, later, on the main looper.
package com.jalnelix.android.lib.protocol.thor;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalnelix.android.lib.protocol.thor.server.ShopServer;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;

public class ThorManager {
    private static final ThorManager INSTANCE = new ThorManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ThorManager getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> api) {
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class[]{api}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            call(method, args == null ? new Object[0] : args);
            return null;
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void call(Method method, Object[] args) {
        ThorApi api = method.getAnnotation(ThorApi.class);
        Object request = null;
        ThorCallback callback = null;
        Type resultType = Object.class;
        Type[] types = method.getGenericParameterTypes();
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof ThorCallback) {
                callback = (ThorCallback) args[i];
                if (types[i] instanceof ParameterizedType) {
                    resultType = ((ParameterizedType) types[i]).getActualTypeArguments()[0];
                }
            } else {
                request = args[i];
            }
        }
        Object result;
        ThorException error = null;
        try {
            JSONObject body = request == null ? new JSONObject() : JSON.parseObject(JSON.toJSONString(request));
            String answer = ShopServer.getInstance().answer(api.scope(), api.name(), api.version(), body.toJSONString());
            result = answer == null ? null : JSON.parseObject(answer, resultType);
        } catch (ThorException e) {
            result = null;
            error = e;
        }
        if (callback == null) {
            return;
        }
        final ThorCallback cb = callback;
        final Object data = result;
        final ThorException failure = error;
        mainHandler.post(() -> {
            if (failure != null) {
                cb.onFailure(failure);
            } else {
                cb.onSuccess(new ThorStatus(0, "ok"), data);
            }
        });
    }
}
