/*
 * Returns an OrderTradeService by asking ThorManager's shared instance for it each time it is
 * called.
 */
package com.jalnelix.android.wdb.order.thor.service;

import com.jalnelix.android.lib.protocol.thor.ThorManager;

public class OrderService {
    public static OrderTradeService getService() {
        return ThorManager.getInstance().getService(OrderTradeService.class);
    }
}
