/*
 * Declares one remote call named recommend in the pluto scope, whose callback is typed Object, so
 * no specific response model is declared for it.
 */
package com.jalnelix.android.wdb.order.thor;

import com.jalnelix.android.lib.protocol.thor.ThorApi;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.wdb.order.model.request.UnLikeRequest;

public interface PlutoService {

    @ThorApi(name = "recommend", scope = "pluto", version = "1.0")
    public void unlike(UnLikeRequest request, ThorCallback<Object> thorCallback);

}
