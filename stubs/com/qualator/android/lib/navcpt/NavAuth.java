// Stand-in for the host's navigation marker: a screen that needs a logged-in user.
package com.qualator.android.lib.navcpt;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface NavAuth {
}
