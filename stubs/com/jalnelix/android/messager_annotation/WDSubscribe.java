// Stand-in for the host's messager library: marks a method that receives messages posted on a route.
package com.jalnelix.android.messager_annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface WDSubscribe {
    String route();

    ThreadMode threadMode() default ThreadMode.POST;
}
