/*
 * Static entry points that open the order-close and merge-pay screens, handing the caller's
 * callback on so the result returns to whoever asked. Calls with a null context return without
 * opening anything.
 */
package com.jalnelix.android.wdb.order.dialog;

import android.content.Context;

import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.wdb.order.model.response.BuyerOrderResponse;
import com.jalnelix.android.wdb.order.model.response.BuyerPayUrlResponse;

import java.util.List;

public class OrderDialogLauncher {


    public static void startOrderClose(Context context, List<BuyerOrderResponse.OrderButton.SelectItem> items, SelectCallback selectCallback) {
        // A null item list is dropped here too, while startMergePay passes a null response or id
        // list straight through to the activity.
        if (context == null || items == null) {
            return;
        }
        OrderCloseActivity.start(context, items, selectCallback);
    }

    public static void startMergePay(Context context, BuyerPayUrlResponse response, List<String> selectedIds, PayCallback callback) {
        if (context == null) {
            return;
        }
        OrderMergePayActivity.start(context, response, selectedIds, callback);
    }


    public interface SelectCallback {

        public void onItemsSelected(String code, String text);
    }


    public interface PayCallback {
        void onPayUrlReady(BuyerPayUrlResponse response, List<String> selectedIds);
        void onPayError(ThorException e);
    }
}
