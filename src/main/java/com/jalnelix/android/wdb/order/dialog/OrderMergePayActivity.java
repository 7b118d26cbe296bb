/*
 * Shows the orders that must be paid together, or why they cannot be paid, as a bottom panel. On
 * confirmation it fetches a payment URL for the merged orders. start stores the response, order
 * ids and callback in static fields that onCreate and the click handlers read, so the activity
 * relies on start having run first. The result goes back through the pay callback: success hands
 * over the new response and the ids, failure hands over the exception, and the panel finishes in
 * both cases. The activity lifecycle, context, theme and launches also pass through the plugin
 * presenter.
 */
package com.jalnelix.android.wdb.order.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.ui.ProcessDialog;
import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.model.request.BuyerPayUrlRequest;
import com.jalnelix.android.wdb.order.model.response.BuyerPayUrlResponse;
import com.jalnelix.android.wdb.order.thor.service.OrderService;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.framework.bundle.PluginPresenter;

import java.util.List;

import order.adapter.MergedOrderAdapter;

public class OrderMergePayActivity extends DefaultActivity {

    /**
     * These three statics are overwritten on each start call and shared by every instance.
     */
    private static BuyerPayUrlResponse payResponse;
    private static OrderDialogLauncher.PayCallback callback;
    private static List<String> orderIds;

    public static void start(Context context, BuyerPayUrlResponse response, List<String> ids, OrderDialogLauncher.PayCallback payCallback) {
        // Unlike response and ids, a null payCallback is accepted; the handlers check it before
        // use.
        if (context == null || response == null || ids == null) {
            return;
        }
        payResponse = response;
        orderIds = ids;
        callback = payCallback;
        context.startActivity(new Intent(context, OrderMergePayActivity.class));
    }

    PluginPresenter pluginPresenter = new PluginPresenter(this);

    private TextView titleView;
    private TextView descView;
    private TextView bottomView;
    private ProcessDialog processDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pluginPresenter.onCreate();
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdb_order_activity_order_merge);
        titleView = (TextView) findViewById(R.id.tv_title);
        descView = (TextView) findViewById(R.id.tv_desc);
        bottomView = (TextView) findViewById(R.id.tv_bottom);
        findViewById(R.id.view_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The order list is bound before the progress dialog exists. requestPayUrl, which shows
        // that dialog, can only run after a click, by which point onCreate has finished.
        bindOrderList();
        processDialog = new ProcessDialog(this);
        animateContentIn();
        bindTitle();
        bindBottomButton();
    }

    private void bindOrderList() {
        ListView listView = (ListView) findViewById(R.id.lv_order);
        MergedOrderAdapter adapter = new MergedOrderAdapter(this);
        listView.setAdapter(adapter);
        if (payResponse != null) {
            // Without a stored response the adapter is attached but given no orders.
            adapter.setOrders(payResponse.getOrder_list(), payResponse.isMergerSuccess());
        }
    }

    private void bindBottomButton() {
        // Merge success picks the pay label. Otherwise the other label is shown and a tap does
        // nothing, and with no stored response no listener is attached at all.
        if (payResponse != null && payResponse.isMergerSuccess()) {
            bottomView.setText("付款");
        } else {
            bottomView.setText("知道了");
        }
        if (payResponse != null) {
            bottomView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (payResponse.isMergerSuccess()) {
                        requestPayUrl(payResponse);
                    }
                }
            });
        }
    }

    private void requestPayUrl(BuyerPayUrlResponse response) {
        BuyerPayUrlRequest request = new BuyerPayUrlRequest();
        // The ids sent are whatever response.getMergerOrders derives from the ids passed to start.
        request.setOrder_ids(response.getMergerOrders(orderIds));
        // Shows the progress dialog for the length of the request; both outcomes dismiss it first.
        processDialog.showMessage("");
        OrderService.getService().payUrl(request, new ThorLifecycleCallback<BuyerPayUrlResponse>(this) {
            @Override
            public void onSuccessWithLifecycle(ThorStatus thorStatus, BuyerPayUrlResponse response) {
                processDialog.dismiss();
                // This response is the one returned by payUrl, and it shadows the method argument.
                // The callback fires only when the new response is not itself a merged order, and
                // the panel finishes either way.
                if (!response.isMergerOrder() && callback != null) {
                    callback.onPayUrlReady(response, orderIds);
                }
                OrderMergePayActivity.this.finish();
            }

            @Override
            public void onFailureWithLifecycle(ThorException e) {
                processDialog.dismiss();
                // On failure the panel finishes before the callback receives the exception.
                OrderMergePayActivity.this.finish();
                if (callback != null) {
                    callback.onPayError(e);
                }
            }
        });
    }

    private void bindTitle() {
        if (payResponse != null) {
            // The title depends on the merge flag; the description is the message carried in the
            // response.
            titleView.setText(payResponse.isMergerSuccess() ? "以下订单需一起付款" : "订单无法支付");
            descView.setText(payResponse.getMessage());
        }
    }

    private void animateContentIn() {
        final View contentView = findViewById(R.id.layout_content);
        contentView.post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout: the content starts one height below its place, for example
                // 600 px, and animates to 0 in 300 ms.
                int height = contentView.getHeight();
                contentView.setTranslationY(height);
                contentView.animate().translationYBy(height).translationY(0).setDuration(300).start();
            }
        });
    }


    @Override
    public void finish() {
        super.finish();
        // Disables the exit animation after super.finish, then hands this activity to
        // ActivityStore.detectAppTask.
        overridePendingTransition(0, 0);
        ActivityStore.detectAppTask(this);
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(pluginPresenter.createContext(context));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pluginPresenter.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pluginPresenter.onPause();
    }

    @Override
    public void setTheme(int resid) {
        // A 0 from the presenter keeps the requested theme.
        int resolvedTheme = pluginPresenter.getTheme(resid);
        if (resolvedTheme != 0) {
            resid = resolvedTheme;
        }
        super.setTheme(resid);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }
}
