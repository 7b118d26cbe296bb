// Stand-in for the host's messager library: an index entry naming the class and method that receive a route.
package com.jalnelix.android.messager.core;

import com.jalnelix.android.messager_annotation.ThreadMode;

import java.util.Arrays;
import java.util.Objects;

public class Subscriber {
    private final Class<?> subscriberClass;
    private String methodName;
    private Class<?>[] paramTypes = new Class<?>[0];
    private String route;
    private ThreadMode threadMode = ThreadMode.POST;

    private Subscriber(Class<?> subscriberClass) {
        this.subscriberClass = subscriberClass;
    }

    public static Subscriber create(Class<?> subscriberClass) {
        return new Subscriber(subscriberClass);
    }

    public Subscriber setMethodSubscriber(String methodName, Class<?>[] paramTypes, String route, ThreadMode threadMode) {
        this.methodName = methodName;
        this.paramTypes = paramTypes == null ? new Class<?>[0] : paramTypes.clone();
        this.route = route;
        this.threadMode = threadMode == null ? ThreadMode.POST : threadMode;
        return this;
    }

    public Class<?> getSubscriberClass() {
        return subscriberClass;
    }

    public String getMethodName() {
        return methodName;
    }

    public Class<?>[] getParamTypes() {
        return paramTypes.clone();
    }

    public String getRoute() {
        return route;
    }

    public ThreadMode getThreadMode() {
        return threadMode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Subscriber)) return false;
        Subscriber s = (Subscriber) o;
        return Objects.equals(subscriberClass, s.subscriberClass) && Objects.equals(methodName, s.methodName)
                && Arrays.equals(paramTypes, s.paramTypes) && Objects.equals(route, s.route) && threadMode == s.threadMode;
    }

    @Override
    public int hashCode() {
        return Objects.hash(subscriberClass, methodName, Arrays.hashCode(paramTypes), route, threadMode);
    }

    @Override
    public String toString() {
        return "Subscriber{" + (subscriberClass == null ? null : subscriberClass.getName()) + "#" + methodName + " <- " + route + "}";
    }
}
