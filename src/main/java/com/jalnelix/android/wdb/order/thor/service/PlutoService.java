/*
 * Declares one remote call that sends an UnLikeRequest. Its callback is typed Object, so no
 * specific response model is read back.
 */
package com.jalnelix.android.wdb.order.thor.service;

import com.jalnelix.android.lib.protocol.thor.ThorApi;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.wdb.order.model.request.UnLikeRequest;

public interface PlutoService {

    @ThorApi(name = "recommend", version = "1.0", scope = "pluto")
    void unlike(UnLikeRequest request, ThorCallback<Object> callback);
}
