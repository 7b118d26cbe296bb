/*
 * Presents a list of selectable reasons as a bottom panel that slides up, and reports the tapped
 * reason through a callback. The static start method stores the list and callback in static fields
 * and then launches the activity. onCreate reads those fields to build one row per item, so start
 * must run before the activity is created. Tapping the background, the cancel text or any row
 * finishes the activity with no window transition. The plugin presenter is wired into creation,
 * context, theme and activity launches.
 */
package com.jalnelix.android.wdb.order.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.model.response.BuyerOrderResponse;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.framework.bundle.PluginPresenter;

import java.util.ArrayList;
import java.util.List;

public class OrderCloseActivity extends DefaultActivity {

    /**
     * Shared by all instances: each start call clears and refills this list, so the activity shows
     * whatever the latest call stored.
     */
    private static List<BuyerOrderResponse.OrderButton.SelectItem> selectItems = new ArrayList<>();
    private static OrderDialogLauncher.SelectCallback callback;

    public static void start(Context context, List<BuyerOrderResponse.OrderButton.SelectItem> list, OrderDialogLauncher.SelectCallback selectCallback) {
        // A null context or a null or empty list launches nothing and leaves the stored items and
        // callback unchanged.
        if (context == null || list == null || list.isEmpty()) {
            return;
        }
        selectItems.clear();
        selectItems.addAll(list);
        callback = selectCallback;
        context.startActivity(new Intent(context, OrderCloseActivity.class));
    }


    /**
     * Created when the instance is constructed, so it already exists when the framework calls
     * attachBaseContext before onCreate.
     */
    PluginPresenter pluginPresenter = new PluginPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is started and the enter transition is disabled before super.onCreate, so
        // the panel's own slide is the only opening animation.
        pluginPresenter.onCreate();
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdb_order_activity_order_close);
        findViewById(R.id.view_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout layoutTips = (LinearLayout) findViewById(R.id.layout_tips);
        TextView tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layoutTips.removeAllViews();
        // Each row is 50 dp tall, converted with the system display density: at density 3.0 a row
        // is 150 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (Resources.getSystem().getDisplayMetrics().density * 50));
        for (int i = 0; i < selectItems.size(); i++) {
            final BuyerOrderResponse.OrderButton.SelectItem item = selectItems.get(i);
            TextView text = new TextView(this);
            text.setText(item.getMessage());
            text.setTextColor(Color.parseColor("#333333"));
            text.setTextSize(15);
            text.setGravity(Gravity.CENTER);
            layoutTips.addView(text, params);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // callback may be null, in which case the tap only closes the panel.
                    if (callback != null) {
                        // The code is the reason sent to the server; the text is the reason shown.
                        callback.onItemsSelected(item.getCode(), item.getMessage());
                    }
                    finish();
                }
            });
        }
        final View contentView = findViewById(R.id.layout_content);
        // Posted so it runs after layout, when getHeight returns the measured panel height. The
        // panel is pushed down by that height and animated back to 0 over 300 ms.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                int height = contentView.getHeight();
                contentView.setTranslationY(height);
                contentView.animate().translationYBy(height).translationY(0).setDuration(300).start();
            }
        });
    }


    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the close happens without a system exit animation; then
        // ActivityStore.detectAppTask receives this activity.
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
        // A result of 0 means the presenter supplies no theme, and the requested one is kept.
        int resolvedTheme = pluginPresenter.getTheme(resid);
        if (resolvedTheme != 0) {
            resid = resolvedTheme;
        }
        super.setTheme(resid);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        /**
         *  此行代码用于 ActivityStore ，勿删！！！
         */
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
        /**
         *  此行代码用于 ActivityStore ，勿删！！！
         */
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * Here the launch is recorded before super is called, while startActivities and the
     * two-argument startActivityForResult record it after.
     */
    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        /**
         *  此行代码用于 ActivityStore ，勿删！！！
         */
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }
}
