package com.jalnelix.android.wdb.order.thor.service;

import com.jalnelix.android.lib.protocol.thor.ThorApi;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.wdb.order.model.request.GetRecommendByServiceReqDTO;
import com.jalnelix.android.wdb.order.model.response.GetRecommendByServiceResponse;

/**
 * Thor APIs in the "warlock" scope.
 */
public interface WarlockService {


    /**
     * Fetches similar item recommendations.
     */
    @ThorApi(name = "recommendSimilarItems", version = "1.0", scope = "warlock")
    void getOtherBuy(GetRecommendByServiceReqDTO reqDTO, ThorCallback<GetRecommendByServiceResponse> callback);

}
