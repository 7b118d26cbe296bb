/*
 * Declares one remote call whose API name, scope and version come from its ThorApi annotation; its
 * result arrives through a ThorLifecycleCallback rather than the plain ThorCallback used
 * elsewhere.
 */
package com.jalnelix.android.wdb.order.thor;

import com.jalnelix.android.lib.protocol.thor.ThorApi;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.wdb.order.model.request.TogetherBuyerFloatRequest;
import com.jalnelix.android.wdb.order.model.response.detail.TogetherBuyerFloatResponse;

public interface MedusaService {

    @ThorApi(name = "togetherBuy.floatLayer", scope = "medusa", version = "1.0")
    public void togetherBuyFloat(TogetherBuyerFloatRequest request, ThorLifecycleCallback<TogetherBuyerFloatResponse> thorCallback);

}
