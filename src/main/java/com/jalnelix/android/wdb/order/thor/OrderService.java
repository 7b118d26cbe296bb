/*
 * Gives static access to whatever OrderTradeService instance the ThorManager singleton returns for
 * that interface.
 */
package com.jalnelix.android.wdb.order.thor;

import com.jalnelix.android.lib.protocol.thor.ThorManager;

public class OrderService {
    public static OrderTradeService getService() {
        return ThorManager.getInstance().getService(OrderTradeService.class);
    }
}
