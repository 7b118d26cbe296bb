/*
 * Opens the order-cancel and merged-payment screens, and returns without doing anything when a
 * required argument is null. Each method passes its arguments unchanged to the matching activity's
 * static show method. It also passes one of the callback interfaces declared here, so that
 * activity can report its outcome.
 */
package com.jalnelix.android.wdb.order.dialog;

import android.content.Context;

import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.wdb.order.model.response.BuyerOrderResponse;
import com.jalnelix.android.wdb.order.model.response.BuyerPayUrlResponse;

import java.util.List;

public class OrderOperationManager {

    public static void showCancelOrderDialog(Context context, List<BuyerOrderResponse.OrderButton.SelectItem> list, ClickCallback callback) {
        // A null context or option list makes the call a no-op, so the callback is not invoked by
        // this call.
        if (context == null || list == null) {
            return;
        }

        OrderCloseActivity.show(context, list, callback);
    }

    public static void showMergerOrderDialog(Context context, BuyerPayUrlResponse response, List<Long> orderIds, MergerOrderCallback mergerOrderCallback) {
        // Only the context is checked, so the response and order ids reach the activity as given,
        // even when null.
        if (context == null) {
            return;
        }

        OrderMergePayActivity.show(context, response, orderIds, mergerOrderCallback);
    }

    public interface ClickCallback {
        void onClick(String actionId, String key);
    }

    public interface MergerOrderCallback {
        void onMergerPayActivityResponse(BuyerPayUrlResponse response, List<Long> orderIds);

        void onMergerPayActivityError(ThorException e);
    }
}
