// Stand-in for the host's messager library: a route-based message bus driven by the module's generated subscriber index.
package com.jalnelix.android.messager;

import android.os.Handler;
import android.os.Looper;

import com.jalnelix.android.messager.core.Subscriber;
import com.jalnelix.android.messager.core.WDMessage;
import com.jalnelix.android.messager_annotation.ThreadMode;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Registered objects are held weakly (nobody unregisters) and registering twice is a no-op.
 * post(route, value) reads the index class {@link #INDEX_CLASS} by reflection: for each of its
 * {@link Subscriber}s on that route, every live registered object whose class is exactly the
 * subscriber's class gets the named method invoked, with a {@link WDMessage} when the method
 * takes one parameter. POST delivers synchronously on the posting thread.
 */
public class WDMessager {
    static final String INDEX_CLASS = "com.jalnelix.android.wdb.order.MessagerBundleSubscriberCenter";
    private static final WDMessager INSTANCE = new WDMessager();

    private final List<WeakReference<Object>> registered = new ArrayList<>();
    private Method indexGet;

    public static WDMessager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Object subscriber) {
        if (subscriber == null) return;
        for (Iterator<WeakReference<Object>> it = registered.iterator(); it.hasNext(); ) {
            Object o = it.next().get();
            if (o == null) it.remove();
            else if (o == subscriber) return;
        }
        registered.add(new WeakReference<>(subscriber));
    }

    public synchronized void unregister(Object subscriber) {
        for (Iterator<WeakReference<Object>> it = registered.iterator(); it.hasNext(); ) {
            Object o = it.next().get();
            if (o == null || o == subscriber) it.remove();
        }
    }

    public void post(String route) {
        post(route, null);
    }

    public void post(String route, Object value) {
        if (route == null) return;
        List<Subscriber> subscribers = lookup(route);
        if (subscribers == null || subscribers.isEmpty()) return;
        List<Object> live = new ArrayList<>();
        synchronized (this) {
            for (Iterator<WeakReference<Object>> it = registered.iterator(); it.hasNext(); ) {
                Object o = it.next().get();
                if (o == null) it.remove();
                else live.add(o);
            }
        }
        WDMessage message = new WDMessage(route, value);
        for (Subscriber s : new ArrayList<>(subscribers)) {
            for (Object target : live) {
                if (target.getClass() == s.getSubscriberClass()) deliver(s, target, message);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private List<Subscriber> lookup(String route) {
        try {
            if (indexGet == null) {
                indexGet = Class.forName(INDEX_CLASS).getMethod("get", String.class);
            }
            return (List<Subscriber>) indexGet.invoke(null, route);
        } catch (ReflectiveOperationException | LinkageError e) {
            return null;
        }
    }

    private void deliver(Subscriber s, Object target, WDMessage message) {
        Method m = findMethod(target.getClass(), s.getMethodName(), s.getParamTypes());
        if (m == null) return;
        Runnable call = () -> invoke(m, target, message);
        if (s.getThreadMode() == ThreadMode.MAIN && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(call);
        } else {
            call.run();
        }
    }

    private static Method findMethod(Class<?> c, String name, Class<?>[] types) {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, types);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException ignored) {
            }
        }
        return null;
    }

    private static void invoke(Method m, Object target, WDMessage message) {
        try {
            if (m.getParameterTypes().length == 1) m.invoke(target, message);
            else m.invoke(target);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
