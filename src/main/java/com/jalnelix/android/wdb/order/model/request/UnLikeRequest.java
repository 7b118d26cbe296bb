/*
 * Serializable request holding a business id, which an instance initializer presets to "277", and
 * nested parameters that hold one item id.
 */
package com.jalnelix.android.wdb.order.model.request;

import java.io.Serializable;

public class UnLikeRequest implements Serializable {
    public String businessId;
    public RequestParams requestParams;

    {
        // 业务id，订单中心是 277
        businessId = "277";
    }

    public static class RequestParams implements Serializable {
        public String itemId;
    }
}
