/*
 * Declares one remote call for the togetherBuy.floatLayer API. It takes the request and a
 * ThorLifecycleCallback for TogetherBuyerFloatResponse, where the other services here take
 * ThorCallback.
 */
package com.jalnelix.android.wdb.order.thor.service;

import com.jalnelix.android.lib.protocol.thor.ThorApi;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.wdb.order.model.request.TogetherBuyerFloatRequest;
import com.jalnelix.android.wdb.order.model.response.detail.TogetherBuyerFloatResponse;

public interface MedusaService {

    @ThorApi(name = "togetherBuy.floatLayer",version = "1.0",scope = "medusa")
    void togetherBuyFloat(TogetherBuyerFloatRequest togetherBuyerFloatRequest, ThorLifecycleCallback<TogetherBuyerFloatResponse> callback);
}
