/*
 * Three static methods that each build a new row view from the given context; nothing is cached,
 * so every call returns a fresh instance.
 */
package com.jalnelix.android.wdb.order.ui.orderdetail;

import android.content.Context;

/**
 * Builds the rows of the order detail's price block.
 */
public class OrderViewFactory {

    public static OrderExemptionView createExemptionView(Context context) {
        return new OrderExemptionView(context);
    }

    public static OrderTotalPriceView createTotalPriceView(Context context) {
        return new OrderTotalPriceView(context);
    }

    public static OrderStatusView createStatusView(Context context) {
        return new OrderStatusView(context);
    }
}
