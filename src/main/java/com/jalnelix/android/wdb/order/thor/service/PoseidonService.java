/*
 * Declares one asynchronous Thor API operation that requests evaluated head info.
 */
package com.jalnelix.android.wdb.order.thor.service;

import com.jalnelix.android.lib.protocol.thor.ThorApi;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.wdb.order.model.request.GetEvaluatedHeadInfoRequest;
import com.jalnelix.android.wdb.order.model.response.EvaluatedHeadImgsResponse;

public interface PoseidonService {

    /**
     * The annotation's name, scope and version identify the remote endpoint, and because the
     * method returns void, the response comes back through the callback.
     */
    @ThorApi(name = "exhibit.spaceJson", scope = "poseidon", version = "1.0")
    void getEvaluatedHeadInfo(GetEvaluatedHeadInfoRequest request, ThorCallback<EvaluatedHeadImgsResponse> callback);
}
