// Stand-in for the host's thor RPC layer (com.jalnelix.android.lib.protocol.thor): names the
// server API that a service method calls.
package com.jalnelix.android.lib.protocol.thor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ThorApi {
    String name();

    String version();

    String scope();
}
