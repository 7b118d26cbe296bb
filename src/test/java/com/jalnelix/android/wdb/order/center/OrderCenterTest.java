/*
 * Drives OrderCenterActivity under Robolectric and reads the results straight from the view tree:
 * the pager, the tab badges, the data of each tab fragment's WdRecyclerView and the texts of
 * laid-out rows. Each test fills a TestStore and installs it before start, and installs it again
 * after any change, before the action that makes the screen reload. Every start goes through
 * start(Intent), which keeps the controller and activity in fields so that shown(), tabs() and
 * badge() read the newest screen. After each action the main looper is idled for a second so
 * posted loads and layouts finish before the assertions run.
 */
package com.jalnelix.android.wdb.order.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.lib.utils.LocalBroadcastUitl;
import com.google.android.material.tabs.TabLayout;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.business.common.recommend.holder.StaggeredRecommendV1ViewHolder;
import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.TestStore;
import com.jalnelix.android.wdb.order.activity.OrderCenterActivity;
import com.jalnelix.android.wdb.order.activity.SearchingOrderActivity;
import com.jalnelix.android.wdb.order.fragment.AllOrderFragment;
import com.jalnelix.android.wdb.order.fragment.WaitCommentFragment;
import com.jalnelix.android.wdb.order.fragment.WaitDeliveryFragment;
import com.jalnelix.android.wdb.order.fragment.base.BaseOrderFragment;
import com.jalnelix.android.wdb.order.model.CardTypeInterface;
import com.jalnelix.android.wdb.order.model.response.BuyerOrderResponse;
import com.jalnelix.android.wdb.order.model.response.EvaluateOrdersResponse;
import com.jalnelix.android.wdb.order.model.response.OrderRecommendItemModel;
import com.jalnelix.android.wdb.order.ui.BadgeView;
import com.jalnelix.android.wdb.order.ui.ViewPagerSlide;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.qualator.configcenter.ConfigCenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import order.adapter.OrderPagerAdapter;
import order.card.ConfirmOrderAdapter;
import order.card.MergeOrderAdapter;

/** The order centre from its start: tabs, order cards, refresh, paging, badges, refresh requests. */
@RunWith(RobolectricTestRunner.class)
public class OrderCenterTest {
    /**
     * Each start overwrites this field, so tearDown and the pause/resume calls in the tests act on
     * the activity started last.
     */
    private ActivityController<OrderCenterActivity> controller;
    private OrderCenterActivity activity;

    /**
     * Runs after every test so the next one gets neither a live activity nor the ConfigCenter
     * values this test set.
     */
    @After
    public void tearDown() {
        // Null when the test never started a screen, for example the compareTo test at the end.
        if (controller != null) controller.pause().stop().destroy();
        // Overwritten with null so a page size of "2" set by a paging test does not shrink the
        // lists of the tests that follow.
        ConfigCenter.getInstance().put("OrderListRequestSize", null);
        ConfigCenter.getInstance().put("SecondTradeOpen", null);
    }

    /**
     * Takes an intent with or without data and points it at OrderCenterActivity while keeping its
     * action, data and extras.
     */
    private OrderCenterActivity start(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), OrderCenterActivity.class);
        // setup() runs create, start and resume and makes the window visible, so the first tab
        // loads are posted before the idle that follows.
        controller = Robolectric.buildActivity(OrderCenterActivity.class, intent).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Started as the host does: weidianbuyer://wdb/order_center plus the query. */
    private OrderCenterActivity start(String query) {
        // The query is appended as it is, so callers pass "" or a string that starts with "?"; for
        // example "?type=2" opens the tab at index 2.
        return start(new Intent(Intent.ACTION_VIEW, Uri.parse("weidianbuyer://wdb/order_center" + query)));
    }

    private static void idle() {
        // Advances the paused main looper's clock by one second, so work posted with a delay of up
        // to a second runs as well as work posted at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private ViewPagerSlide pager() {
        return activity.findViewById(R.id.viewpager);
    }

    private TabLayout tabs() {
        return activity.findViewById(R.id.tab_layout);
    }

    private BadgeView badge(int tab) {
        // Every tab's custom view is a BadgeView that holds both a titleView and a numberView; tab
        // indexes run from 0 to 4.
        return (BadgeView) tabs().getTabAt(tab).getCustomView();
    }

    /** The fragment of the tab shown. */
    private BaseOrderFragment shown() {
        // Indexes the adapter's fragment list by the current item, which relies on that list being
        // in tab order.
        return ((OrderPagerAdapter) pager().getAdapter()).getFragments().get(pager().getCurrentItem());
    }

    private static WdRecyclerView list(Fragment fragment) {
        // Reads the fragment's view, so it throws for a tab whose fragment has not been built yet.
        return fragment.getView().findViewById(R.id.rcv_content);
    }

    /** Card types of the list; the red-envelope gap (1014) is left out: empty here, it drops out once laid out. */
    private static List<Integer> cards(Fragment fragment) {
        // Walks the adapter's whole data list, not just the rows laid out, so cards below the
        // screen count too.
        List<Integer> types = new ArrayList<>();
        for (Object card : list(fragment).getAdapter().getData()) {
            int type = ((CardTypeInterface) card).getCardType();
            // Only type 1014 is skipped; every other type, including the more card and the empty
            // card, stays in the list.
            if (type != 1014) types.add(type);
        }
        return types;
    }

    /** Ids of the order cards (1000 and 1009) in the list, in order. */
    private static List<String> ids(Fragment fragment) {
        List<String> ids = new ArrayList<>();
        for (Object card : list(fragment).getAdapter().getData()) {
            // Only BuyerOrderResponse cards of type 1000 give an id; BuyerOrderResponse objects
            // with any other card type are skipped.
            if (card instanceof BuyerOrderResponse && ((BuyerOrderResponse) card).getCardType() == 1000) {
                ids.add(((BuyerOrderResponse) card).getOrder_id());
            } else if (card instanceof EvaluateOrdersResponse.CommentOrder) {
                ids.add(((EvaluateOrdersResponse.CommentOrder) card).orderId);
            }
        }
        return ids;
    }

    /** The row of the card at position, scrolled into view. */
    private static View row(Fragment fragment, int position) {
        // Scrolls first and then idles so layout binds a holder at that position; without a bound
        // holder findViewHolderForAdapterPosition returns null and this helper throws.
        list(fragment).getContentView().scrollToPosition(position);
        idle();
        return list(fragment).getContentView().findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of the shown TextViews under the view, joined by "|". */
    private static String texts(View view) {
        // A view that is not VISIBLE adds nothing, and neither do its children, so hidden labels
        // never show up in assertions.
        if (view.getVisibility() != View.VISIBLE) return "";
        // A TextView ends the walk with its text plus "|"; a row whose TextViews read A then B
        // gives "A|B|", so contains("B|") matches texts that end in B.
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static void tap(View view) {
        // performClick returns false when the view has no click listener, so tapping a dead view
        // fails the test here instead of silently doing nothing.
        assertTrue(view.performClick());
        idle();
    }

    private void tapTab(int tab) {
        // Taps the tab's own view, the way a user would, rather than selecting the tab in code.
        tap(tabs().getTabAt(tab).view);
    }

    /**
     * Sends a down event, ten moves 10 ms apart and an up event at 110 ms, all from one start
     * time; from x 300 to 20 each move shifts x by 28.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        }
        // The up event lands exactly on the end point, so the whole drag covers the full distance.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, toX, toY, 0));
        idle();
    }

    private static void orders(TestStore store, int status, String... ids) {
        // Each id gets the shop name 店+id and the item title 商品+id, so every order's texts differ
        // from the others.
        for (String id : ids) store.addOrder(id, status, "店" + id, "商品" + id);
    }

    @Test
    public void opensOnTheTabAskedForAndLoadsATabWhenTapped() {
        TestStore store = new TestStore();
        orders(store, 2, "2");
        orders(store, 3, "3");
        store.install();
        // A type of 2 in the query selects the third tab before any user action.
        start("?type=2");

        assertEquals(2, pager().getCurrentItem());
        List<String> titles = new ArrayList<>();
        // Reads the title of each of the five tabs from its BadgeView.
        for (int i = 0; i < 5; i++) titles.add(badge(i).titleView.getText().toString());
        assertEquals(Arrays.asList("全部", "待付款", "待发货", "待收货", "待评价"), titles);
        assertTrue(shown() instanceof WaitDeliveryFragment);
        // The tab of status 2 lists only the status-2 order, not the status-3 one.
        assertEquals(Arrays.asList("2"), ids(shown()));

        // A swipe does not change the tab.
        drag(pager(), 300, 200, 20, 200);
        // The pager is a ViewPagerSlide, and the assertion shows that a horizontal drag leaves the
        // current page alone.
        assertEquals(2, pager().getCurrentItem());

        // Tab 0 was not created yet (one page kept on each side): tapping it builds and loads it.
        tapTab(0);
        assertEquals(0, pager().getCurrentItem());
        assertTrue(shown() instanceof AllOrderFragment);
        // The first tab lists orders of every status.
        assertEquals(Arrays.asList("2", "3"), ids(shown()));
    }

    @Test
    public void theTabComesFromTheExtrasTooAndAnUnknownTypeStaysOnAll() {
        new TestStore().install();
        // Three starts in one test; each replaces the controller, and only the last one is torn
        // down.
        start("");
        assertEquals(0, pager().getCurrentItem());
        // 5 is outside the tab indexes 0 to 4, so the screen stays on tab 0.
        start("?type=5");
        assertEquals(0, pager().getCurrentItem());
        // No data at all: the type arrives as the String extra "4" and opens the last tab.
        start(new Intent().putExtra("type", "4"));
        assertEquals(4, pager().getCurrentItem());
        assertTrue(shown() instanceof WaitCommentFragment);
    }

    @Test
    public void eachTabListsItsOrdersAsCards() {
        TestStore store = new TestStore();
        // addOrder returns the order's JSON, so these puts change what the store serves once it is
        // installed.
        JSONObject order = store.addOrder("11", 1, "甲店", "手工杯");
        order.put("status_desc", "待付款");
        order.put("total_price", "59.8");
        JSONObject sub = order.getJSONArray("sub_orders").getJSONObject(0);
        sub.put("item_sku_title", "白色");
        sub.put("price", "29.90");
        sub.put("quantity", 2);
        sub.put("icons", JSON.parseArray("[{\"text\":\"七天退换\"}]"));
        // A second sub order is added with a price of 0.00 and a quantity of 1.
        order.getJSONArray("sub_orders").add(JSON.parseObject(
                "{\"item_id\":\"12\",\"item_title\":\"杯垫\",\"price\":\"0.00\",\"quantity\":1}"));
        orders(store, 3, "31");
        JSONObject waiting = store.addOrder("41", 4, "乙店", "茶叶");
        // Gives the status-4 order a comment button, which later shows as the last text of its
        // card.
        waiting.getJSONArray("sub_orders").getJSONObject(0).put("comment_buttons",
                JSON.parseArray("[{\"text\":\"去评价\",\"url\":\"https://shop.example/comment\",\"highLight\":1}]"));
        // What the extra calls of a tab load read: the feed, the top card and the resell card.
        store.data.put("catalogue", JSON.parseArray("[{\"itemId\":\"i11\",\"itemName\":\"已买的\",\"itemPrice\":100},"
                + "{\"itemId\":\"801\",\"itemName\":\"水壶\",\"itemPrice\":2990,\"sellerId\":\"7\"}]"));
        // A shop with id 7, the same id as item 801's sellerId.
        store.data.put("shops", JSON.parseArray("[{\"shopId\":\"7\",\"shopName\":\"丙店\"}]"));
        // The two limits differ, 3 and 9, so the assertion below can tell which one is used.
        store.data.put("guessULike", JSON.parseObject("{\"showSimilarItemsTime\":3,\"showSimilarMaxTime\":9}"));
        store.data.put("resell", JSON.parseObject("{\"orderCenterCardType\":1,\"resellPageUrl\":\"https://shop.example/resell\"}"));
        store.install();
        // Set before start, because the first tab loads during start and the expected cards
        // include the resell card 1019.
        ConfigCenter.getInstance().put("SecondTradeOpen", true);
        start("");

        // Shops card, resell card, orders, then the feed header and the feed without
        // the items bought.
        assertEquals(Arrays.asList(1016, 1019, 1000, 1000, 1000, 1001, 0), cards(shown()));
        List<?> data = list(shown()).getAdapter().getData();
        // The last feed item is 801, so i11 is not the final card.
        assertEquals("801", ((OrderRecommendItemModel) data.get(data.size() - 1)).itemId);
        // The static limit takes showSimilarMaxTime (9), not showSimilarItemsTime (3).
        assertEquals(9, StaggeredRecommendV1ViewHolder.showSimilarRecommendMaxLimitTime);
        // Position 2 is the first order card, after the shops card and the resell card at 0 and 1.
        String card = texts(row(shown(), 2));
        // Each text must end a TextView. The unit price 29.90 and the total 59.8 are checked with
        // the exact yen signs written in this array.
        for (String shown : new String[]{"甲店", "待付款", "手工杯", "白色", "￥29.90", "x2", "七天退换", "杯垫", "¥59.8"}) {
            assertTrue(shown + " in " + card, card.contains(shown + "|"));
        }

        tapTab(1);
        // Tab 1 uses MergeOrderAdapter and tab 3 uses ConfirmOrderAdapter, yet both read through
        // the same ids helper.
        assertTrue(list(shown()).getAdapter() instanceof MergeOrderAdapter);
        assertEquals(Arrays.asList("11"), ids(shown()));
        tapTab(3);
        assertTrue(list(shown()).getAdapter() instanceof ConfirmOrderAdapter);
        assertEquals(Arrays.asList("31"), ids(shown()));
        tapTab(4);
        // The comment tab shows the resell card, one comment card (1009), the feed header and two
        // feed items.
        assertEquals(Arrays.asList(1019, 1009, 1001, 0, 0), cards(shown()));
        // Row 1 is the comment card; it starts with the shop name and ends with the button text.
        String comment = texts(row(shown(), 1));
        assertTrue(comment, comment.startsWith("乙店|") && comment.contains("|茶叶|") && comment.endsWith("|去评价|"));
    }

    @Test
    public void pullDownRefreshesTheMoreCardPagesAndAnEmptyTabShowsTheEmptyCard() {
        TestStore store = new TestStore();
        orders(store, 1, "1", "2", "3");
        store.install();
        // The page size is read as a String, and a size of 2 against three orders leaves a more
        // card (1008) after the first two.
        ConfigCenter.getInstance().put("OrderListRequestSize", "2");
        start("?type=1");
        assertEquals(Arrays.asList(1000, 1000, 1008), cards(shown()));

        // Tapping the more card at position 2 loads the third order; with no orders left the more
        // card goes away.
        tap(row(shown(), 2));
        assertEquals(Arrays.asList("1", "2", "3"), ids(shown()));
        assertEquals(Arrays.asList(1000, 1000, 1000), cards(shown()));

        store = new TestStore();
        orders(store, 1, "9");
        store.install();
        // Scrolls to the top first, because the drag only starts a refresh from there.
        row(shown(), 0);  // back at the top, where a pull down starts a refresh
        // A 380-pixel downward drag; the newly installed store with only order 9 replaces all
        // three old orders.
        drag(list(shown()), 100, 20, 100, 400);
        assertEquals(Arrays.asList("9"), ids(shown()));

        tapTab(2);
        // No order has status 2 in the current store, so the list holds only the empty card 1002.
        assertEquals(Arrays.asList(1002), cards(shown()));
        assertEquals("暂无相关订单～入坑不悔，不入坑亏|", texts(row(shown(), 0)));
    }

    @Test
    public void aFailedLoadShowsRetryAndRetryLoadsAgain() {
        TestStore store = new TestStore();
        orders(store, 3, "3");
        orders(store, 4, "4");
        // Errors are keyed by API name, and each maps to the message that API fails with.
        store.data.put("errors", JSON.parseObject("{\"buyer.order.list\":\"服务繁忙\",\"buyer.waitCommentOrderList\":\"服务繁忙\"}"));
        store.install();
        start("?type=4");
        // Tab 3 has been built and loaded already because it sits next to tab 4; its load hit the
        // error during start.
        BaseOrderFragment receive = ((OrderPagerAdapter) pager().getAdapter()).getFragments().get(3);
        // The errors are removed and the store installed again before retry, so the second load
        // succeeds.
        store.data.remove("errors");
        store.install();
        // The 待收货 tab loads through the base fragment, the 待评价 tab through its own.
        for (BaseOrderFragment tab : Arrays.asList(receive, shown())) {
            ArrayList<View> retry = new ArrayList<>();
            // The retry view is found by its content description, not by its text.
            tab.getView().findViewsWithText(retry, "retry", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            assertTrue(retry.get(0).isShown());
            assertTrue(texts(tab.getView()).contains("加载失败，点击重试|"));
            tap(retry.get(0));
            // Once retried and loaded, the retry view is no longer shown.
            assertFalse(retry.get(0).isShown());
        }
        assertEquals(Arrays.asList("3"), ids(receive));
        assertEquals(Arrays.asList("4"), ids(shown()));
    }

    @Test
    public void aFailedMorePageIsAskedForAgain() {
        TestStore store = new TestStore();
        orders(store, 1, "11", "12", "13", "14", "15");
        orders(store, 4, "41", "42", "43", "44", "45");
        store.install();
        ConfigCenter.getInstance().put("OrderListRequestSize", "2");
        start("?type=1");
        // Each case holds the tab, the API to fail, and the four ids expected once two pages have
        // loaded.
        String[][] cases = {{"1", "buyer.order.list", "11", "12", "13", "14"}, {"4", "buyer.waitCommentOrderList", "41", "42", "43", "44"}};
        for (String[] c : cases) {
            tapTab(Integer.parseInt(c[0]));
            // Fails only the API of this case's tab; the other tab's data stays reachable.
            store.data.put("errors", JSON.parseObject("{\"" + c[1] + "\":\"网络不给力\"}"));
            store.install();
            // With 2 per page, position 2 is the more card.
            tap(row(shown(), 2));
            assertEquals("网络不给力", ShadowToast.getTextOfLatestToast());
            // A failed page shows the error as a toast and leaves the first page and its more card
            // as they were.
            assertEquals(Arrays.asList(c[2], c[3]), ids(shown()));
            store.data.remove("errors");
            store.install();
            tap(row(shown(), 2));
            // subList(2, 6) is the four ids, so the retried tap adds exactly the missing page.
            assertEquals(Arrays.asList(c).subList(2, 6), ids(shown()));
        }
    }

    @Test
    public void tabBadgesShowTheCountsAndFollowTheirChanges() {
        TestStore store = new TestStore();
        // 150 orders of status 1, more than a badge shows.
        for (int i = 0; i < 150; i++) orders(store, 1, "p" + i);
        orders(store, 2, "d");
        orders(store, 4, "c1", "c2");
        store.install();
        start("");
        // The first tab never shows a number, even with 153 orders in the store.
        assertEquals(View.GONE, badge(0).numberView.getVisibility());
        // Counts above 99 are capped as 99+.
        assertEquals("99+", badge(1).numberView.getText().toString());
        assertEquals("1", badge(2).numberView.getText().toString());
        // A tab with no orders hides its number view instead of showing 0.
        assertEquals(View.GONE, badge(3).numberView.getVisibility());
        assertEquals("2", badge(4).numberView.getText().toString());

        store = new TestStore();
        orders(store, 1, "p");
        store.install();
        // This message reloads the counts at once, without a resume: tab 1 drops to 1 and tab 4
        // empties.
        WDMessager.getInstance().post("notify_order_num_change");
        idle();
        assertEquals("1", badge(1).numberView.getText().toString());
        assertEquals(View.GONE, badge(4).numberView.getVisibility());

        store = new TestStore();
        orders(store, 3, "r");
        store.install();
        // A plain pause and resume, with no message, also reloads the counts from the store
        // installed last.
        controller.pause().resume();
        idle();
        assertEquals(View.GONE, badge(1).numberView.getVisibility());
        assertEquals(View.VISIBLE, badge(3).numberView.getVisibility());
        assertEquals("1", badge(3).numberView.getText().toString());
    }

    @Test
    public void searchOpensTheSearchScreenAndBackCloses() {
        new TestStore().install();
        start("");
        tap(activity.findViewById(R.id.search_img));
        assertEquals(SearchingOrderActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
        tap(activity.findViewById(R.id.back_img));
        // Back finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefreshRequestReloadsTheShownTabOnResume() {
        TestStore store = new TestStore();
        orders(store, 1, "0");
        store.install();
        start("?type=1");
        // Three local broadcasts and two messages, each of which asks the shown tab to reload.
        Runnable[] requests = {
                () -> LocalBroadcastUitl.sendBroadcast(activity, new Intent("refresh_order_list")),
                () -> LocalBroadcastUitl.sendBroadcast(activity, new Intent("action_pay_result_to_sdk")),
                () -> LocalBroadcastUitl.sendBroadcast(activity, new Intent("action_sdk_pay_result")),
                () -> WDMessager.getInstance().post("order_refresh"),
                () -> WDMessager.getInstance().post("order_period_refresh"),
        };
        List<String> ids = new ArrayList<>(Arrays.asList("0"));
        for (int i = 0; i < requests.length; i++) {
            // A fresh pause and resume before each request, so every request arrives on a resumed
            // screen.
            controller.pause().resume();
            idle();
            // The new order is added to the same store, so the expected ids grow by one in each
            // round.
            orders(store, 1, "r" + i);
            store.install();
            requests[i].run();
            idle();
            // The request alone changes nothing on screen; the reload waits.
            assertEquals(ids, ids(shown()));
            // The next resume performs the reload, and the new id shows up at the end of the list.
            controller.pause().resume();
            idle();
            ids.add("r" + i);
            assertEquals(ids, ids(shown()));
        }
    }

    @Test
    public void withNotificationsOffACountLeftOutCountsAsNone() throws Exception {
        new TestStore().install();
        start("");
        // Notifications are switched off in the shadow manager before the private method is
        // called.
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        // The method is private, so it is called through reflection with a map from a key to a
        // count.
        Method openPushTip = OrderCenterActivity.class.getDeclaredMethod("openPushTipDialog", Map.class);
        openPushTip.setAccessible(true);
        openPushTip.invoke(activity, Collections.singletonMap("1", 2));
        // A map holding only a count for key 1 starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        openPushTip.invoke(activity, Collections.singletonMap("3", 1));
        // A count for key 3 starts the push tip page, with from=order in its query.
        assertEquals("weidianbuyer://wdb/push_tip?from=order", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void ordersPaidAtTheSameTimeOrUnpaidCompareEqual() {
        BuyerOrderResponse a = new BuyerOrderResponse(), b = new BuyerOrderResponse(), later = new BuyerOrderResponse();
        // Two orders without a pay time compare as equal.
        assertEquals(0, a.compareTo(b));
        a.payTime = "2024-05-01 10:00:00";
        b.payTime = "2024-05-01 10:00:00";
        later.payTime = "2024-05-02 09:00:00";
        assertEquals(0, a.compareTo(b));
        // The later pay time compares as smaller, so a sort by compareTo puts the most recently
        // paid order first.
        assertTrue(later.compareTo(a) < 0 && a.compareTo(later) > 0);
    }
}
