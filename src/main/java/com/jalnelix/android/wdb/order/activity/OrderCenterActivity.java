/*
 * Runs the order centre screen: a tab strip over a non-swiping pager of five order-list fragments,
 * with the opening tab chosen from the "type" parameter and badge counts loaded from the order
 * service. A single isRefresh flag is raised by intents, local pay or refresh broadcasts and
 * messager routes. onResume consumes that flag by reloading only the visible page, then always
 * refetches the counts. The same counts decide whether a push-permission dialog opens while
 * notifications are off. Context, theme, lifecycle and activity-start calls also pass through a
 * plugin presenter and ActivityStore.
 */
package com.jalnelix.android.wdb.order.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.collection.ArrayMap;

import com.google.android.material.tabs.TabLayout;
import com.fenvolin.Globals;
import com.fenvolin.lib.utils.LocalBroadcastUitl;
import com.fenvolin.qualator.buyer.push.PushTipDialogActivity;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.messager_annotation.WDSubscribe;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.common.emergencytip.EmergencyTipInterface;
import com.jalnelix.android.wdb.business.common.emergencytip.thor.response.RootEmergencyTip;
import com.jalnelix.android.wdb.business.common.recommend.message.ItemFeedBack;
import com.jalnelix.android.wdb.business.tool.NotificationsUtils;
import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.fragment.AllOrderFragment;
import com.jalnelix.android.wdb.order.fragment.WaitCommentFragment;
import com.jalnelix.android.wdb.order.fragment.WaitDeliveryFragment;
import com.jalnelix.android.wdb.order.fragment.WaitPaymentFragment;
import com.jalnelix.android.wdb.order.fragment.WaitReceiveFragment;
import com.jalnelix.android.wdb.order.fragment.base.BaseOrderFragment;
import com.jalnelix.android.wdb.order.model.request.GetOrderStatusCountRequest;
import com.jalnelix.android.wdb.order.model.response.OpenPushResponse;
import com.jalnelix.android.wdb.order.model.response.OrderStatusCountResponse;
import com.jalnelix.android.wdb.order.model.response.ResellShowResponse;
import com.jalnelix.android.wdb.order.thor.service.OrderService;
import com.jalnelix.android.wdb.order.ui.BadgeView;
import com.jalnelix.android.wdb.order.ui.ViewPagerSlide;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.android.lib.navcpt.NavAuth;
import com.qualator.framework.bundle.PluginPresenter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import order.adapter.OrderPagerAdapter;

@NavAuth
public class OrderCenterActivity extends DefaultActivity implements EmergencyTipInterface, OrderPagerAdapter.FragmentProvider {

    /**
     * Values of the "type" parameter; "0" to "4" match tab positions 0 to 4 in initIntent, while
     * "5" has no tab and leaves the pager where it is.
     */
    public static final String ORDER_TYPE_ALL = "0";
    public static final String ORDER_TYPE_PENDING_PAYMENT = "1";
    public static final String ORDER_TYPE_PENDING_SHIPPED = "2";
    public static final String ORDER_TYPE_PENDING_RECEIVING = "3";
    public static final String ORDER_TYPE_PENDING_EVALUATE = "4";
    public static final String ORDER_TYPE_PENDING_REFUND = "5";

    /**
     * 温馨提示实体
     */
    private OpenPushResponse.ExtendEmergencyTip2 emergencyTip2;

    /**
     * Created in the instance initializer because attachBaseContext and setTheme can run before
     * onCreate and both call into it.
     */
    PluginPresenter mPluginPresenter;
    private ImageView mBackIcon;
    private ImageView mSearchIcon;
    private boolean isOpenPushExposed;
    private ResellShowResponse temResellShowResponse;

    private TabLayout mTabLayout;
    private ViewPagerSlide mViewPager;
    private OrderPagerAdapter mViewPagerAdapter;
    private RefreshReceiver mReceiver;
    /**
     * Set by initIntent, RefreshReceiver and the two refresh routes, and cleared by onResume,
     * which reloads the visible page only when it is true.
     */
    boolean isRefresh;

    {
        // The finally block registers this activity with WDMessager even if building the presenter
        // or receiver throws, so the @WDSubscribe routes below are wired from construction onward.
        try {
            mPluginPresenter = new PluginPresenter(this);
            mReceiver = new RefreshReceiver();
            isOpenPushExposed = false;
            isRefresh = false;
        } finally {
            WDMessager.getInstance().register(this);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is told before super.onCreate, so it acts before the base activity sets
        // itself up.
        mPluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdb_order_activity_order_center);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        initView();
        initEvent();
        setupTab();
        // Runs after setupTab because it moves the pager, which needs the adapter in place; it
        // also sets isRefresh so the first onResume loads the starting page.
        initIntent(false);
        registerPayReceiver();

        // A static flag shared by every BaseOrderFragment, not only those of this screen.
        BaseOrderFragment.enableRecommend = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reads mParams again rather than the intent argument; passing true lets a "0" type jump
        // back to the first tab on an already open screen.
        initIntent(true);
    }

    private void registerPayReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_pay_result_to_sdk");
        filter.addAction("action_sdk_pay_result");
        filter.addAction("refresh_order_list");
        filter.addCategory(Intent.CATEGORY_DEFAULT);

        // Registered on the application context with the local broadcaster, so only in-process
        // broadcasts of these three actions reach mReceiver.
        LocalBroadcastUitl.registerReceiver(Globals.getApplication(), mReceiver, filter);
    }

    /**
     * Maps the "type" parameter to a tab, moves the pager there and reports the resulting position
     * as a page property; an empty or missing type counts as "0".
     */
    private void initIntent(boolean isNewIntent) {
        isRefresh = true;
        if (mParams == null) {
            mParams = new ArrayMap<>();
        }
        String type = (String) mParams.get("type");
        if (TextUtils.isEmpty(type)) {
            type = ORDER_TYPE_ALL;
        }
        // Stays -1 for "5" or any unknown type, so neither switch acts and the pager keeps its
        // current page.
        int tabIndex = -1;
        switch (type) {
            case ORDER_TYPE_ALL:
                tabIndex = 0;
                break;
            case ORDER_TYPE_PENDING_PAYMENT:
                tabIndex = 1;
                break;
            case ORDER_TYPE_PENDING_SHIPPED:
                tabIndex = 2;
                break;
            case ORDER_TYPE_PENDING_RECEIVING:
                tabIndex = 3;
                break;
            case ORDER_TYPE_PENDING_EVALUATE:
                tabIndex = 4;
                break;
        }
        switch (tabIndex) {
            case 0:
                // A new pager already starts on page 0, so the jump is only needed for a screen
                // that is already open and showing another tab.
                if (isNewIntent) {
                    mViewPager.setCurrentItem(0);
                }
                break;
            case 1:
                mViewPager.setCurrentItem(1);
                break;
            case 2:
                mViewPager.setCurrentItem(2);
                break;
            case 3:
                mViewPager.setCurrentItem(3);
                break;
            case 4:
                mViewPager.setCurrentItem(4);
                break;
        }
        // Reports the page actually shown, not the requested type: "3" gives "3", but "5" reports
        // whichever page was current, such as "0".
        updatePageProperties(mViewPager.getCurrentItem() + "");
    }





    /**
     * Attaches a "type" page property, the tab position as text, to this activity's analytics
     * page; also called on every tab selection.
     */
    public void updatePageProperties(String type) {
        HashMap<String, String> hashMap = new HashMap<>(4);
        hashMap.put("type", type);
        WDUT.appendPageProperty(this, hashMap);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastUitl.unregisterReceiver(this, mReceiver);
        temResellShowResponse = null;
        mPluginPresenter.onDestroy();
    }

    private void initView() {
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.viewpager);
        //订单分页不需要ViewPager支持滑动
        mViewPager.setSlide(false);

        mBackIcon = findViewById(R.id.back_img);
        mSearchIcon = findViewById(R.id.search_img);
    }

    private void initEvent() {
        mBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开搜索页，搜索自己的子订单
                WDBRoute.searchingOrder(OrderCenterActivity.this);
                WDUT.commitClickEvent("order_search");
            }
        });

    }



    /**
     * Builds the adapter with this activity as its fragment provider; the five titles must stay in
     * the same order as the cases of getFragmentByPosition.
     */
    private void setupTab() {
        mViewPagerAdapter = new OrderPagerAdapter(getSupportFragmentManager(), this);
        mViewPagerAdapter.addTitle("全部");
        mViewPagerAdapter.addTitle("待付款");
        mViewPagerAdapter.addTitle("待发货");
        mViewPagerAdapter.addTitle("待收货");
        mViewPagerAdapter.addTitle("待评价");
        mTabLayout.setupWithViewPager(mViewPager);
        //注意顺序
        mViewPager.setAdapter(mViewPagerAdapter);
        // Keeps one page on each side of the current one alive in the adapter.
        mViewPager.setOffscreenPageLimit(1);
        // Linked again after the adapter is set, so the tabs are rebuilt from the adapter's
        // titles.
        mTabLayout.setupWithViewPager(mViewPager, true);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                boldTab(tab);
                updatePageProperties(tab.getPosition() + "");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                unBoldTab(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // A null map gives every tab a BadgeView with its title only; counts arrive later from
        // refreshOrdersNum.
        updateTab(null);
    }

    /**
     * Gives each tab a BadgeView, reusing the existing one when present; the map keys are tab
     * positions as text, for example {"1":3} shows 3 on tab 1 and 0 on tabs 2 to 4.
     */
    private void updateTab(Map<String, Integer> counts) {
        for (int i = 0; i < mViewPagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                BadgeView badgeView = (BadgeView) tab.getCustomView();
                if (badgeView != null) {
                    // A view that still has a parent cannot be added to another one, so the old
                    // badge is detached before setCustomView adds it again.
                    ViewParent parent = badgeView.getParent();
                    if (parent != null) {
                        ((ViewGroup) parent).removeView(badgeView);
                    }
                } else {
                    badgeView = new BadgeView(this);
                    badgeView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                badgeView.setTitle(mViewPagerAdapter.getPageTitle(i));
                // Tab 0 never shows a count, and a null map leaves any count already on the badge
                // as it was.
                if (counts != null && i != 0) {
                    String key = i + "";
                    Integer count = counts.get(key);
                    badgeView.setCount(count == null ? 0 : count);
                }

                tab.setCustomView(badgeView);
            }
        }
    }

    /**
     * Logs a click event named after the selected tab, then marks its BadgeView selected so it can
     * draw the chosen style; unBoldTab clears that mark.
     */
    private void boldTab(TabLayout.Tab tab) {
        switch (tab.getPosition()) {
            case 0:
                WDUT.commitClickEvent("order_all");
                break;
            case 1:
                WDUT.commitClickEvent("order_dfk");
                break;
            case 2:
                WDUT.commitClickEvent("order_dfh");
                break;
            case 3:
                WDUT.commitClickEvent("order_dsh");
                break;
            case 4:
                WDUT.commitClickEvent("order_dpj");
                break;
        }
        if (tab.getCustomView() instanceof BadgeView) {
            tab.getCustomView().setSelected(true);
        }
    }

    private void unBoldTab(TabLayout.Tab tab) {
        if (tab.getCustomView() instanceof BadgeView) {
            tab.getCustomView().setSelected(false);
        }
    }

    /**
     * Wraps the tip for the fragments; because getFragmentByPosition passes it only when a
     * fragment is created, this call does not reach fragments already built.
     */
    public void addEmergencyTip(RootEmergencyTip.EmergencyTip2 emergencyTip2) {
        this.emergencyTip2 = new OpenPushResponse.ExtendEmergencyTip2(emergencyTip2);
    }

    /**
     * Called by OrderPagerAdapter to create the fragment for a page, each one carrying the current
     * emergency tip, which may still be null.
     */
    @Override
    public BaseOrderFragment getFragmentByPosition(int position) {
        BaseOrderFragment fragment;
        switch (position) {
            case 0:
                fragment = AllOrderFragment.newInstance()
                        .setEmergencyTip(emergencyTip2);
                break;
            case 1:
                fragment = WaitPaymentFragment.newInstance()
                        .setEmergencyTip(emergencyTip2);
                break;
            case 2:
                fragment = WaitDeliveryFragment.newInstance()
                        .setEmergencyTip(emergencyTip2);
                break;
            case 3:
                fragment = WaitReceiveFragment.newInstance()
                        .setEmergencyTip(emergencyTip2);
                break;
            case 4:
                fragment = WaitCommentFragment.newInstance()
                        .setEmergencyTip(emergencyTip2);
                break;
            // Positions beyond 4 throw, so the adapter must not report more than five pages.
            default:
                throw new IllegalStateException("Unexpected value: " + position);
        }
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before loading, so several refresh signals received while paused
        // lead to one reload.
        if (isRefresh) {
            isRefresh = false;
            // Only the visible page is reloaded; the entry may be null when the adapter has not
            // created that fragment, and it is then skipped.
            BaseOrderFragment fragment = mViewPagerAdapter.getFragments().get(mViewPager.getCurrentItem());
            if (fragment != null) {
                fragment.loadData();
            }
        }
        // Runs on every resume, whatever the flag, so the badges follow changes made on other
        // screens.
        refreshOrdersNum();
        ItemFeedBack itemFeedBack = new ItemFeedBack();
        // A WeakReference lets subscribers reach this activity without keeping it alive once it is
        // destroyed.
        itemFeedBack.activityRef = new WeakReference<>(this);
        itemFeedBack.source = "wd_order";
        WDMessager.getInstance().post("notify_recommend_item_change", itemFeedBack);
    }

    /**
     * Only sets isRefresh; the reload itself waits for the next onResume.
     */
    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action_sdk_pay_result")
                    || action.equals("action_pay_result_to_sdk")
                    || action.equals("refresh_order_list")) {
                isRefresh = true;
            }
        }
    }


    /**
     * 刷新各分组上的数字
     */
    @WDSubscribe(route = "notify_order_num_change")
    private void refreshOrdersNum() {
        // Fetches the counts per status and, on success, updates the badges and checks the
        // push-tip dialog; also triggered by the "notify_order_num_change" route.
        GetOrderStatusCountRequest request = new GetOrderStatusCountRequest();
        request.from = "native";
        OrderService.getService().getOrderStatusCount(request,
                new ThorLifecycleCallback<OrderStatusCountResponse>(this) {
                    @Override
                    public void onSuccessWithLifecycle(ThorStatus thorStatus,
                                                       final OrderStatusCountResponse orderStatusCountResponse) {
                        updateOrderCounts(thorStatus, orderStatusCountResponse);
                    }

                    public void updateOrderCounts(ThorStatus thorStatus,
                                                  OrderStatusCountResponse orderStatusCountResponse) {
                        // A null response or a failure leaves the badges showing their last
                        // counts.
                        if (orderStatusCountResponse == null) {
                            return;
                        }
                        updateTab(orderStatusCountResponse.statusCounts);
                        openPushTipDialog(orderStatusCountResponse.statusCounts);
                    }

                    @Override
                    public void onFailureWithLifecycle(ThorException e) {
                    }
                });
    }

    /**
     * Opens the push-tip dialog only when notifications are off and at least one order waits for
     * shipping ("2") or receipt ("3"), for example {"2":0,"3":1}.
     */
    private void openPushTipDialog(Map<String, Integer> statusCounts) {
        if (statusCounts == null) {
            return;
        }
        if (NotificationsUtils.isNotificationEnabled(this)) {
            return;
        }
        Integer wdbClientShipCount = statusCounts.get("2");
        Integer wdbClientTakeCount = statusCounts.get("3");
        // A count left out of the response counts as zero.
        if ((wdbClientShipCount != null && wdbClientShipCount > 0) || (wdbClientTakeCount != null && wdbClientTakeCount > 0)) {
            PushTipDialogActivity.showFromOrder(this);
        }
    }

    /**
     * The route only raises the flag, so the reload happens on the next onResume, not at once.
     */
    @WDSubscribe(route = "order_refresh")
    private void refreshOrderAfterResume() {
        isRefresh = true;
    }

    @WDSubscribe(route = "order_period_refresh")
    private void refreshPeriodOrderAfterResume() {
        isRefresh = true;
    }

    /**
     * Held until onDestroy, which clears it.
     */
    public void setTemResellShowResponse(ResellShowResponse temResellShowResponse) {
        this.temResellShowResponse = temResellShowResponse;
    }

    public ResellShowResponse getTemResellShowResponse() {
        return temResellShowResponse;
    }

    /**
     * Kept on the activity so other code can read and set whether the push prompt has been shown.
     */
    public boolean isOpenPushExposed() {
        return isOpenPushExposed;
    }

    public void setOpenPushExposed(boolean openPushExposed) {
        isOpenPushExposed = openPushExposed;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The presenter may hand back a different context, which becomes this activity's base
        // context.
        newBase = mPluginPresenter.createContext(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so ActivityStore sees the activity already finishing.
        ActivityStore.detectAppTask(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPluginPresenter.onPause();
    }

    @Override
    public void setTheme(int resid) {
        // A result of 0 means the presenter has no replacement, so the requested theme is used.
        int theme = mPluginPresenter.getTheme(resid);
        if (theme == 0) {
            theme = resid;
        }
        super.setTheme(theme);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The presenter sees the intent before the framework starts it. The three-argument
        // version of super is called, so the override below does not pass it to the presenter again.
        mPluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, null);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        mPluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }
}
