/*
 * Drives the order search flow under Robolectric: the order centre's search icon opens the search
 * box, the box opens the results screen, and the results list pages orders and then
 * recommendations by pull-up. Each test fills a TestStore with orders, catalogue items and
 * per-call errors, installs it, and starts screens through start() or results(). The helpers
 * pullUp, scrollTo, shownTexts and find are public and static because the similar-shop tests reuse
 * them. Store data edited mid-test is always installed again before the action meant to see it.
 */
package com.jalnelix.android.wdb.order.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.lib.utils.LocalBroadcastUitl;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.TestStore;
import com.jalnelix.android.wdb.order.activity.OrderCenterActivity;
import com.jalnelix.android.wdb.order.activity.SearchOrderResultActivity;
import com.jalnelix.android.wdb.order.activity.SearchingOrderActivity;
import com.jalnelix.android.wdb.order.model.CardTypeInterface;
import com.jalnelix.android.wdb.order.model.response.BuyerOrderResponse;
import com.jalnelix.android.wdb.order.model.response.OrderRecommendItemModel;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderSearchTest {

    /**
     * Creates, starts and resumes the activity, then runs TestStore.idle() so work queued while
     * starting has run before the caller looks at the screen.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        TestStore.idle();
        return activity;
    }

    static SearchOrderResultActivity results(String keyword) {
        // The keyword is URI-encoded so spaces and non-ASCII text stay one query value; an empty
        // keyword yields "keyword=", which the results test expects to close the page.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("weidianbuyer://wdb/search_order_result?keyword=" + Uri.encode(keyword)));
        return start(SearchOrderResultActivity.class, intent.setClassName("com.jalnelix.android.wdb.order", SearchOrderResultActivity.class.getName()));
    }

    /** Scrolls the list to the position; the screen is laid out on the main looper. */
    public static void scrollTo(Activity activity, WdRecyclerView list, int position) {
        list.getContentView().scrollToPosition(position);
        TestStore.idle();
    }

    /** Lays the screen out, then drags the list up from its end, as a finger pulling for more. */
    public static void pullUp(Activity activity, WdRecyclerView list) {
        // Scrolling to the last item and asserting the list cannot scroll further down means the
        // drag below can only act as a pull for the next page.
        scrollTo(activity, list, list.getAdapter().getItemCount() - 1);
        assertFalse(list.getContentView().canScrollVertically(1));
        // The finger lands 10 px above the bottom edge at mid width, moves up 40 px and then 300
        // px in all, and lifts, with 10 ms between events.
        float x = list.getWidth() / 2f, y = list.getHeight() - 10f;
        long t = 0;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - 40, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y - 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y - 300, 0));
        TestStore.idle();
    }

    static List<CardTypeInterface> cards(SearchOrderResultActivity activity) {
        WdRecyclerView list = activity.findViewById(R.id.rcv_content);
        // The adapter's data is copied so a list taken before a pull-up keeps its own size after
        // the adapter grows.
        return new ArrayList<>(((order.adapter.EmptyResultCardAdapter) list.getAdapter()).getData());
    }

    static List<String> orderIds(List<CardTypeInterface> cards) {
        List<String> ids = new ArrayList<>();
        for (CardTypeInterface card : cards) {
            // Only cards of type 1000 count, so the empty card (1002), the recommendation header
            // (1001) and recommended items never add an id.
            if (card instanceof BuyerOrderResponse && card.getCardType() == 1000) ids.add(((BuyerOrderResponse) card).getOrder_id());
        }
        return ids;
    }

    // The search box, from the order centre's search icon.
    @Test
    public void searchBoxCollapsesSpacesAndOpensTheResults() {
        new TestStore().install();
        Intent toCenter = new Intent(Intent.ACTION_VIEW, Uri.parse("weidianbuyer://wdb/order_center"));
        OrderCenterActivity center = start(OrderCenterActivity.class, toCenter.setClass(org.robolectric.RuntimeEnvironment.getApplication(), OrderCenterActivity.class));
        center.findViewById(R.id.search_img).performClick();
        Intent toBox = shadowOf(center).getNextStartedActivity();
        assertEquals(SearchingOrderActivity.class.getName(), toBox.getComponent().getClassName());

        SearchingOrderActivity box = start(SearchingOrderActivity.class, toBox);
        EditText input = box.findViewById(R.id.et_search);
        View clear = box.findViewById(R.id.iv_search_clear);
        // Spaces alone count as no keyword: the prompt toast shows, the box stays open and starts
        // nothing, yet the clear icon is visible because the field is not empty.
        input.setText("   ");
        box.findViewById(R.id.iv_search).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        assertFalse(box.isFinishing());
        assertNull(shadowOf(box).getNextStartedActivity());
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());

        // Outer spaces are dropped and the inner run of three becomes one, so the results intent
        // carries "蓝色 杯子".
        input.setText("  蓝色   杯子 ");
        // The search editor action alone submits: the box finishes and records
        // order_search_confirm as its last tracking event.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(box.isFinishing());
        Intent toResults = shadowOf(box).getNextStartedActivity();
        assertEquals(SearchOrderResultActivity.class.getName(), toResults.getComponent().getClassName());
        assertEquals("蓝色 杯子", toResults.getData().getQueryParameter("keyword"));
        assertEquals("order_search_confirm", WDUT.getEvents().get(WDUT.getEvents().size() - 1).get("arg1"));

        // A fresh box from the same intent shows that cancel closes it without opening anything.
        SearchingOrderActivity again = start(SearchingOrderActivity.class, toBox);
        again.findViewById(R.id.tv_search_cancel).performClick();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /**
     * Stores count recommendation items c1..cN under "catalogue"; with 15, the recommendation
     * tests get a page of ten and then a page of five.
     */
    static void catalogue(TestStore store, int count) {
        JSONArray items = new JSONArray();
        for (int i = 1; i <= count; i++) {
            JSONObject item = new JSONObject();
            item.put("itemId", "c" + i);
            item.put("itemName", "推荐" + i);
            item.put("itemPrice", 990);
            item.put("viewType", 1);
            items.add(item);
        }
        store.data.put("catalogue", items);
    }

    /**
     * Depth-first, collects the text of every TextView that is shown, meaning it and all its
     * ancestors are visible and attached.
     */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) texts.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    // The matching orders as order cards, paged by pull-up; no match shows the empty card.
    @Test
    public void resultsAreTheMatchingOrdersAsCardsPagedByPullUp() {
        TestStore store = new TestStore();
        // Orders 1..25 get status 1 + i % 4, so 1 to 4; even ids belong to shop 杯子小铺 and odd ids
        // to 茶店, so only the 12 even orders match 杯子, through the shop name.
        for (int i = 1; i <= 25; i++) {
            store.addOrder(String.valueOf(i), 1 + i % 4, i % 2 == 0 ? "杯子小铺" : "茶店", i % 2 == 0 ? "白瓷" : "红茶");
        }
        store.install();
        SearchOrderResultActivity activity = results("杯子");
        WdRecyclerView list = activity.findViewById(R.id.rcv_content);
        assertEquals(List.of("2", "4", "6", "8", "10", "12", "14", "16", "18", "20"), orderIds(cards(activity)));
        // With the search call failing, the pull-up toasts the error and adds nothing; the next
        // pull-up, without the error, brings 22 and 24 after the first page of ten.
        store.data.put("errors", JSONObject.parseObject("{'buyer.search.order':'网络不给力'}"));
        store.install();
        pullUp(activity, list);
        assertEquals("a failed page: the toast, then asked for again", "网络不给力", ShadowToast.getTextOfLatestToast());
        store.data.remove("errors");
        store.install();
        pullUp(activity, list);
        assertEquals(List.of("22", "24"), orderIds(cards(activity)).subList(10, 12));
        assertEquals(12, orderIds(cards(activity)).size());

        // the first card is the order centre's card: its shop, and a tap opens the order detail
        scrollTo(activity, list, 0);
        // Position 0 holds order 2, the first match, so its tap starts the detail with orderId 2.
        View first = list.getContentView().getLayoutManager().findViewByPosition(0);
        assertTrue(shownTexts(first).contains("杯子小铺"));
        first.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("2", detail.getData().getQueryParameter("orderId"));

        // No order matches 铁锅, so the first card is the empty card with its no-match text.
        SearchOrderResultActivity none = results("铁锅");
        assertEquals(1002, cards(none).get(0).getCardType());
        scrollTo(none, none.findViewById(R.id.rcv_content), 0);
        assertTrue(shownTexts(none.findViewById(R.id.rcv_content)).contains("没有找到合适的订单"));
        assertTrue("no keyword: the page closes", results("").isFinishing());
    }

    // When the orders run out, "guess you like" follows, paged, up to "no more".
    @Test
    public void guessYouLikeFollowsTheOrdersPaged() {
        // Orders 1 and 2 match 杯子 through their items; the first load gives them, the header card
        // at index 2, then c1..c10 at indexes 3 to 12, 13 cards in all.
        TestStore store = new TestStore();
        store.addOrder("1", 2, "甲店", "杯子");
        store.addOrder("2", 3, "乙店", "杯子垫");
        store.addOrder("3", 3, "丙店", "茶叶");
        catalogue(store, 15);
        store.install();
        SearchOrderResultActivity activity = results("杯子");
        WdRecyclerView list = activity.findViewById(R.id.rcv_content);
        List<CardTypeInterface> cards = cards(activity);
        assertEquals(List.of("1", "2"), orderIds(cards));
        assertEquals(1001, cards.get(2).getCardType());
        assertEquals("c10", ((OrderRecommendItemModel) cards.get(12)).itemId);
        assertEquals(13, cards.size());

        pullUp(activity, list);
        cards = cards(activity);
        assertEquals(18, cards.size());
        assertEquals("c15", ((OrderRecommendItemModel) cards.get(17)).itemId);
        assertEquals(0, list.getAdapter().getFooterLayoutCount());
        // After c11..c15 made 18 cards, this pull-up gets an empty page: nothing is added and a
        // footer is attached, and the next pull-up shows the no-more text.
        pullUp(activity, list);
        assertEquals(18, cards(activity).size());
        assertEquals(1, list.getAdapter().getFooterLayoutCount());
        pullUp(activity, list);
        assertTrue(shownTexts(list).contains("~ 没有更多了 ~"));
    }

    /**
     * Depth-first, returns the first TextView whose whole text equals text, or null; the exact
     * match keeps the retry button apart from the longer failure label that also contains 重试.
     */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    // A failed first page shows retry and retry searches again; a failed later page is asked for
    // again; a pay result reloads on resume.
    @Test
    public void failedSearchRetriesAndAPayResultReloadsOnResume() {
        TestStore store = new TestStore();
        store.addOrder("1", 1, "甲店", "杯子");
        catalogue(store, 15);
        JSONObject errors = new JSONObject();
        errors.put("buyer.search.order", "网络不给力");
        store.data.put("errors", errors);
        store.install();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("weidianbuyer://wdb/search_order_result?keyword=杯子"));
        // The controller is kept so the same activity can be paused and resumed later.
        ActivityController<SearchOrderResultActivity> controller = Robolectric.buildActivity(SearchOrderResultActivity.class,
                intent.setClassName("com.jalnelix.android.wdb.order", SearchOrderResultActivity.class.getName())).setup();
        TestStore.idle();
        SearchOrderResultActivity activity = controller.get();
        View loading = activity.findViewById(R.id.loading_layout);
        assertTrue(shownTexts(loading).contains("加载失败，点击重试"));
        assertTrue(cards(activity).isEmpty());

        store.data.remove("errors");
        store.install();
        // Retry, once the error is gone, searches again: order 1 loads and the failure text leaves
        // the loading layout.
        find(loading, "重试").performClick();
        TestStore.idle();
        assertEquals(List.of("1"), orderIds(cards(activity)));
        assertFalse(shownTexts(loading).contains("加载失败，点击重试"));
        WdRecyclerView list = activity.findViewById(R.id.rcv_content);
        // After the first recommendation page c1..c10, the failing pull-up adds nothing and the
        // next one brings c11..c15, so the last card is c15.
        store.data.put("errors", JSONObject.parseObject("{'recommend.guessULike':'网络不给力'}"));
        store.install();
        pullUp(activity, list);
        store.data.remove("errors");
        store.install();
        pullUp(activity, list);
        assertEquals("a failed recommendation page is asked for again", "c15", ((OrderRecommendItemModel) cards(activity).get(cards(activity).size() - 1)).itemId);

        // A pay-result broadcast while paused does not reload at once; the reload runs on the next
        // resume, which then finds order 2.
        controller.pause();
        store.addOrder("2", 3, "乙店", "杯子");
        store.install();
        LocalBroadcastUitl.sendBroadcast(activity, new Intent("action_sdk_pay_result"));
        TestStore.idle();
        assertEquals(List.of("1"), orderIds(cards(activity)));
        controller.resume();
        TestStore.idle();
        assertEquals(List.of("1", "2"), orderIds(cards(activity)));
        // Resuming with no new broadcast keeps the old list, so order 3 stays unseen.
        store.addOrder("3", 3, "丙店", "杯子");
        store.install();
        controller.pause().resume();
        TestStore.idle();
        assertEquals("no pay result, no reload", List.of("1", "2"), orderIds(cards(activity)));

        store.orders().clear();
        store.install();
        LocalBroadcastUitl.sendBroadcast(activity, new Intent("action_sdk_pay_result"));
        TestStore.idle();
        controller.pause().resume();
        TestStore.idle();
        assertEquals("nothing matches now: the empty card alone", 1002, cards(activity).get(0).getCardType());
        assertTrue(orderIds(cards(activity)).isEmpty());

        // The reload after this broadcast gets no recommendations because that call fails; once it
        // works, a pull-up brings the first recommendation page with its header, landing at index
        // 1 right after the empty card.
        store.data.put("errors", JSONObject.parseObject("{'recommend.guessULike':'网络不给力'}"));
        store.install();
        LocalBroadcastUitl.sendBroadcast(activity, new Intent("action_sdk_pay_result"));
        TestStore.idle();
        controller.pause().resume();
        TestStore.idle();
        store.data.remove("errors");
        store.install();
        pullUp(activity, list);
        assertEquals("a failed first recommendation page comes with its header on the next pull-up",
                1001, cards(activity).get(1).getCardType());
    }
}
