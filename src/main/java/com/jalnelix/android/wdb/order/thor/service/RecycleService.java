/*
 * Declares one remote call, order.resellShow in the recycle scope, which takes a ResellShowReqDTO
 * and returns a ResellShowResponse through its ThorCallback.
 */
package com.jalnelix.android.wdb.order.thor.service;

import com.jalnelix.android.lib.protocol.thor.ThorApi;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.wdb.order.model.request.ResellShowReqDTO;
import com.jalnelix.android.wdb.order.model.response.ResellShowResponse;

public interface RecycleService {

    /**
     *  退款详情接口
     */
    @ThorApi(name = "order.resellShow", version = "1.0", scope = "recycle")
    void resellShow(ResellShowReqDTO resellShowReqDTO, ThorCallback<ResellShowResponse> callback);
}
