/*
 * Drives the order centre activity under Robolectric against a TestStore whose JSON data each test
 * fills with orders, catalogue entries and card payloads. Each test starts the activity for a tab
 * type through start, which installs the store, builds the activity from a view intent and idles
 * the main looper. The helpers then read the current pager page's list adapter to check card
 * types, feed item ids and bound holders. Input goes through tap and scrollToEnd, and results are
 * read back as started intents, adapter contents and recorded tracking events. Only one activity
 * is alive at a time, because start and tearDown destroy the previous controller.
 */
package com.jalnelix.android.wdb.order.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.fenvolin.qualator.buyer.util.FileUtil;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.business.common.emergencytip.EmergencyTipCore;
import com.jalnelix.android.wdb.business.common.emergencytip.thor.response.RootEmergencyTip;
import com.jalnelix.android.wdb.business.common.recommend.holder.RecommendTextCardViewHolder;
import com.jalnelix.android.wdb.business.common.recommend.holder.StaggeredRecommendV1ViewHolder;
import com.jalnelix.android.wdb.business.common.recommend.message.CommodityNegativeEvent;
import com.jalnelix.android.wdb.business.common.recommend.message.CouponCardUpdateEvent;
import com.jalnelix.android.wdb.business.common.recommend.model.response.RecommendResp;
import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.TestStore;
import com.jalnelix.android.wdb.order.activity.OrderCenterActivity;
import com.jalnelix.android.wdb.order.activity.SimilarShopActivity;
import com.jalnelix.android.wdb.order.model.CardTypeInterface;
import com.jalnelix.android.wdb.order.model.response.OrderRecommendItemModel;
import com.jalnelix.android.wdb.order.model.response.RecommendItemListModel;
import com.jalnelix.android.wdb.order.model.response.VpointInfoResponse;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.qualator.configcenter.ConfigCenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import order.adapter.OrderPagerAdapter;
import order.card.OrderCardAdapter;
import order.holder.CreditViewHolder;
import order.holder.OpenPushViewHolder;
import order.holder.RecommendCardViewHolder;
import order.holder.RecommendShopViewHolder;
import order.holder.RecommendViewHolder;

/** The order centre's extra cards from its start: feed, top recommend card, resell, push and emergency tips. */
@RunWith(RobolectricTestRunner.class)
public class OrderCenterCardsTest {
    /**
     * The live controller, which start replaces and tearDown destroys, so the helpers always act
     * on the most recently started activity.
     */
    private ActivityController<OrderCenterActivity> controller;
    private OrderCenterActivity activity;
    /**
     * One store per test instance; JUnit makes a new instance for each test, so store data does
     * not carry from one test to the next.
     */
    private final TestStore store = new TestStore();

    @After
    public void tearDown() {
        // ConfigCenter is a process-wide singleton, so the switch that the resell and tracking
        // tests turn on is put back to null here; otherwise it would carry into later tests.
        if (controller != null) controller.pause().stop().destroy();
        ConfigCenter.getInstance().put("SecondTradeOpen", null);
    }

    /**
     * Builds but does not create the activity, so a test can reach c.get() and add state before
     * setup, as the emergency tip test does.
     */
    private static ActivityController<OrderCenterActivity> build(String type) {
        // The tab comes from the type query parameter, for example type=2 in the paging test;
        // setClass makes the view intent explicit so it starts this activity directly.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("weidianbuyer://wdb/order_center?type=" + type));
        intent.setClass(RuntimeEnvironment.getApplication(), OrderCenterActivity.class);
        return Robolectric.buildActivity(OrderCenterActivity.class, intent);
    }

    private void start(ActivityController<OrderCenterActivity> c) {
        // Only one activity stays alive when a test restarts the screen with new store data, which
        // several tests do.
        if (controller != null) controller.pause().stop().destroy();
        controller = c;
        // setup creates, starts, resumes and shows the activity, so the list exists before idle
        // runs the work it posted.
        activity = c.setup().get();
        idle();
    }

    private void start(String type) {
        // Installs the current store data before the activity is built, so edits to store.data
        // made earlier in the test are what the screen loads; the start(controller) overload
        // leaves this to its caller.
        store.install();
        start(build(type));
    }

    private static void idle() {
        // Advances the paused main looper by one second of fake time and runs every task due in
        // that span; tasks posted with a longer delay stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Fragment shown() {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Assumes the adapter's fragment list is in page order, so getCurrentItem indexes it
        // directly; after a tab tap this follows the newly selected page.
        return ((OrderPagerAdapter) pager.getAdapter()).getFragments().get(pager.getCurrentItem());
    }

    private WdRecyclerView list() {
        // The fragment's view must already exist; a page that has not been created gives a
        // NullPointerException here.
        return shown().getView().findViewById(R.id.rcv_content);
    }

    private List<CardTypeInterface> data() {
        // Read again on each call, so it reflects cards removed or inserted after messages and
        // taps.
        return ((OrderCardAdapter) list().getAdapter()).getData();
    }

    /** Card types of the list (feed items are 0), the red-envelope gap (1014) left out. */
    private List<Integer> cards() {
        List<Integer> types = new ArrayList<>();
        for (CardTypeInterface card : data()) {
            // Types stay in list order, so subList(0, 3) in the tests checks the first three
            // cards.
            if (card.getCardType() != 1014) types.add(card.getCardType());
        }
        return types;
    }

    /** Item ids of the feed entries in order; "#viewType" for a card without an item. */
    private List<String> feed() {
        List<String> ids = new ArrayList<>();
        for (CardTypeInterface card : data()) {
            OrderRecommendItemModel m = card instanceof OrderRecommendItemModel ? (OrderRecommendItemModel) card : null;
            // Only type-0 entries count, so the filter card shows up as "#10006" in the second
            // test while other card types are skipped.
            if (m != null && card.getCardType() == 0) ids.add(m.itemId != null ? m.itemId : "#" + m.viewType);
        }
        return ids;
    }

    private int indexOf(int cardType) {
        // Returns the first match only, and -1 when the type is absent; the push tip test uses -1
        // to check that the tip is gone.
        for (int i = 0; i < data().size(); i++) if (data().get(i).getCardType() == cardType) return i;
        return -1;
    }

    /** The holder of the card, scrolled into view (twice: the red-envelope gap drops out once laid out). */
    private RecyclerView.ViewHolder holder(Object card) {
        RecyclerView rv = list().getContentView();
        for (int i = 0; i < 2; i++) {
            // The position is looked up again on each pass, because it can change once the gap
            // card drops out.
            rv.scrollToPosition(data().indexOf(card));
            idle();
        }
        // Gives null if the card is not in the list or not laid out, and callers then fail on the
        // null holder.
        return rv.findViewHolderForAdapterPosition(data().indexOf(card));
    }

    private RecyclerView.ViewHolder holder(int position) {
        // The position counts every card, including the red-envelope gap that cards() leaves out,
        // so holder(0) is the adapter's first card.
        return holder(data().get(position));
    }

    private OrderRecommendItemModel item(String itemId) {
        for (CardTypeInterface card : data()) {
            // First match by item id; the argument must not be null. Returns null when no item has
            // that id.
            if (card instanceof OrderRecommendItemModel && itemId.equals(((OrderRecommendItemModel) card).itemId)) return (OrderRecommendItemModel) card;
        }
        return null;
    }

    private static String texts(View view) {
        // Hidden or gone subtrees add nothing, so the string lists only what is on screen; for
        // example, the push tip's hidden emergency part is left out.
        if (view.getVisibility() != View.VISIBLE) return "";
        // Each visible text is followed by "|", and text spanning lines keeps its newline, as in
        // "全部\n女装|".
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            // Children are visited depth first in index order, so the string follows the layout's
            // child order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    private static void tap(View view) {
        // performClick returns true only when a click listener ran, so tapping a view that has no
        // listener fails the test.
        assertTrue(view.performClick());
        idle();
    }

    /** Scrolls the list to its end and pulls up there, as a finger would. */
    private void scrollToEnd() {
        for (int i = 0; i < 2; i++) {
            // Two large scrolls with an idle between them let items added after the first one lay
            // out before the second reaches the new end.
            list().getContentView().scrollBy(0, 100000);
            idle();
        }
        long t = SystemClock.uptimeMillis();
        // A drag at x 100 goes down at y 300 and makes ten moves of 28 px, 10 ms apart, ending at
        // y 20, where it lifts after 110 ms: a 280 px upward pull at the end of the list.
        list().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int i = 1; i <= 10; i++) {
            list().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 300 - i * 28, 0));
        }
        list().dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, 20, 0));
        idle();
    }

    private Intent next() {
        // Pops the next started intent from the shadow application, so each call uses up one
        // intent; it is null when nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void notifications(boolean on) {
        // Sets what the shadow NotificationManager reports for areNotificationsEnabled, which
        // decides whether the push tip appears.
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(on);
    }

    /** Catalogue entries id1..idN named "商品<id>", priced n yuan, of the given shop. */
    private void catalogue(String shop, String... ids) {
        // Entries go into one shared "catalogue" array that is created on first use, so repeated
        // calls add to it in order.
        JSONArray catalogue = store.data.getJSONArray("catalogue");
        if (catalogue == null) store.data.put("catalogue", catalogue = new JSONArray());
        for (String id : ids) {
            JSONObject item = new JSONObject();
            item.put("itemId", id);
            item.put("itemName", "商品" + id);
            // The price counts across the whole array, not per call: the n-th entry overall costs
            // 100 n. In the paging test y1 is the tenth entry, priced 1000, and shown as ¥10.00.
            item.put("itemPrice", 100 * (catalogue.size() + 1));
            item.put("sellerId", shop);
            // adsk and spoor are the id with a prefix, so tracking assertions can name them, for
            // example ac1 and sc1 for c1.
            item.put("adsk", "a" + id);
            item.put("spoor", "s" + id);
            catalogue.add(item);
        }
    }

    private static String[] ids(String prefix, int from, int to) {
        // Both ends are inclusive: ids("x", 1, 8) gives x1 to x8. A `to` one below `from` gives an
        // empty array, and anything lower throws NegativeArraySizeException.
        String[] ids = new String[to - from + 1];
        for (int i = from; i <= to; i++) ids[i - from] = prefix + i;
        return ids;
    }

    @Test
    public void guessYouLikePagesTheCatalogueAfterTheHeaderUntilAnEmptyPage() {
        store.addOrder("1", 2, "甲店", "杯子");  // item i1 of shop 502
        // i1 is listed in the catalogue under another shop, and the expected feed leaves it out as
        // the bought item.
        catalogue("9", "i1");
        catalogue("9", ids("x", 1, 8));
        catalogue("502", ids("y", 1, 6));
        start("2");

        // The top card, the order, the header, then the feed: without the item bought, the bought
        // shop's items first.
        assertEquals(Arrays.asList(1007, 1000, 1001), cards().subList(0, 3));
        // The bought shop's six y items come first, then x1 to x6: the first page holds twelve of
        // the fourteen entries left once i1 is dropped.
        List<String> page1 = new ArrayList<>(Arrays.asList(ids("y", 1, 6)));
        page1.addAll(Arrays.asList(ids("x", 1, 6)));
        assertEquals(page1, feed());
        RecyclerView.ViewHolder first = holder(item("y1"));
        assertTrue(first instanceof StaggeredRecommendV1ViewHolder);
        assertEquals("商品y1|¥10.00|", texts(first.itemView));

        // The second page brings the last two x entries.
        scrollToEnd();
        page1.addAll(Arrays.asList("x7", "x8"));
        assertEquals(page1, feed());
        // An empty page leads to the end footer, which must appear once and be on screen.
        scrollToEnd();
        List<View> found = new ArrayList<>();
        list().getContentView().findViewsWithText((ArrayList<View>) found, "~ 没有更多了 ~", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        assertTrue(found.get(0).isShown());

        // Loading stays paused: more catalogue entries are not asked for.
        catalogue("9", "z1");
        // The new entry is installed, so a request would return it; the unchanged feed shows that
        // none was made after the empty page.
        store.install();
        scrollToEnd();
        assertEquals(page1, feed());
    }

    @Test
    public void theFeedDropsKindsWithoutAHolderPlacesTheFilterCardAndAsksForAFailedPageAgain() {
        store.addOrder("1", 1, "甲店", "杯子");
        catalogue("7", ids("c", 1, 14));
        // The second entry, c2, gets viewType 5, and the expected feed leaves it out.
        store.data.getJSONArray("catalogue").getJSONObject(1).put("viewType", 5);
        // The filter card is placed at listShowIdx 2 and lists two filter names.
        store.data.put("guessULike", JSON.parseObject("{\"filterInfo\":{\"filterShowInfo\":{\"listShow\":true,"
                + "\"listShowIdx\":2},\"filterList\":[\"全部\",\"女装\"]}}"));
        start("0");
        // The first page holds twelve catalogue entries, c1 to c12; c2 is dropped, and the filter
        // card takes feed index 2, zero-based.
        List<String> shown = new ArrayList<>(Arrays.asList("c1", "c3", "#10006", "c4", "c5", "c6", "c7", "c8", "c9", "c10", "c11", "c12"));
        assertEquals(shown, feed());
        // indexOf(1001) is the header; the three cards after it are c1, c3 and the filter card.
        RecyclerView.ViewHolder filter = holder(data().get(indexOf(1001) + 3));
        assertEquals("全部\n女装|", texts(filter.itemView));

        // While the feed request fails, a pull at the end adds nothing.
        store.data.put("errors", JSON.parseObject("{\"recommend.guessULike\":\"网络不给力\"}"));
        store.install();
        scrollToEnd();
        assertEquals(shown, feed());
        store.data.remove("errors");
        store.install();
        // Once the error is removed, the same pull gets the page that failed, c13 and c14, so that
        // page was not skipped.
        scrollToEnd();
        shown.addAll(Arrays.asList("c13", "c14"));
        assertEquals(shown, feed());
    }

    @Test
    public void theItemsCardOpensItsItemsAndItsCloseStopsItForTheScreen() {
        store.addOrder("1", 1, "甲店", "杯子");
        catalogue("7", "r1", "r2", "r3", "r4");
        // Only r2 gets a tag; its color string has no alpha, and the drawable ends up fully opaque
        // as 0xFFFF1F50.
        store.data.getJSONArray("catalogue").getJSONObject(1).put("tagList",
                JSON.parseArray("[{\"type\":100,\"data\":\"新品\",\"color\":\"0xFF1F50\"}]"));
        start("0");

        assertEquals(Arrays.asList(1007, 1000, 1001), cards().subList(0, 3));
        RecommendViewHolder card = (RecommendViewHolder) holder(0);
        // Three slots show r1 to r3 and r4 is left out; the tag text comes before r2's price.
        assertEquals("为你推荐|￥1.00|新品|￥2.00|￥3.00|", texts(card.itemView));
        assertEquals(0xFFFF1F50, ((GradientDrawable) card.itemView.findViewById(R.id.wdiv_item_tag1).getBackground()).getColor().getDefaultColor());
        // wdiv_item1 opens r2, so the slot views are numbered from 0; the detail link carries the
        // item's adsk, ar2.
        tap(card.itemView.findViewById(R.id.wdiv_item1));
        Uri page = next().getData();
        assertEquals("/item_detail", page.getPath());
        assertEquals("r2", page.getQueryParameter("product_id"));
        assertEquals("ar2", page.getQueryParameter("adsk"));

        // Closing removes the card at once, which leaves the order first.
        tap(card.itemView.findViewById(R.id.iv_close));
        assertEquals(Arrays.asList(1000, 1001), cards().subList(0, 2));
        // Neither a refresh nor a tab loaded later brings it back.
        WDMessager.getInstance().post("order_refresh");
        controller.pause().resume();
        idle();
        assertEquals(Arrays.asList(1000, 1001), cards().subList(0, 2));
        // Tab 3 has its own first card, 1002, and the items card still does not appear.
        tap(((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(3).view);
        assertEquals(Arrays.asList(1002, 1001), cards().subList(0, 2));
    }

    /** The card's model with its first n items only. */
    private static RecommendItemListModel firstItems(RecommendItemListModel model, int n) {
        // Shares the guide info and takes a subList view of the original items, so no item is
        // copied; an n above the list size throws IndexOutOfBoundsException.
        RecommendItemListModel fewer = new RecommendItemListModel();
        fewer.recommendGuideInfo = model.recommendGuideInfo;
        fewer.orderRecommendItemModelList = model.orderRecommendItemModelList.subList(0, n);
        return fewer;
    }

    @Test
    public void aCardBoundAgainShowsTheSlotsOfItsItemsOnly() {
        store.addOrder("1", 1, "甲店", "杯子");
        catalogue("7", "r1", "r2", "r3");
        for (Object item : store.data.getJSONArray("catalogue")) {
            ((JSONObject) item).put("tagList", JSON.parseArray("[{\"type\":100,\"data\":\"新品\",\"color\":\"0xFF1F50\"}]"));
        }
        start("0");
        RecommendViewHolder card = (RecommendViewHolder) holder(0);
        RecommendItemListModel model = (RecommendItemListModel) data().get(0);
        // Binding one item hides the other slots, and binding all three again must show them, so a
        // reused holder keeps no slot hidden from a shorter bind.
        card.bind(firstItems(model, 1));
        assertEquals("为你推荐|新品|￥1.00|", texts(card.itemView));
        card.bind(model);
        assertEquals("为你推荐|新品|￥1.00|新品|￥2.00|新品|￥3.00|", texts(card.itemView));

        // r2 is repriced to 1999 and a guide is added, so the restarted screen shows the guide
        // card.
        store.data.getJSONArray("catalogue").getJSONObject(1).put("itemPrice", 1999);
        store.data.put("recommendGuide", JSON.parseObject("{\"title\":\"新人专享\",\"promotionText\":\"满100减20\",\"subPromotionText\":\"限时\"}"));
        start("0");
        RecommendCardViewHolder guide = (RecommendCardViewHolder) holder(0);
        // The guide card drops zero decimals, as in ￥1 and ￥3, but keeps ￥19.99, and it splits the
        // promotion text around its number.
        assertEquals("新人专享|满|100|减20|限时|￥1|￥19.99|￥3|", texts(guide.itemView));
        model = (RecommendItemListModel) data().get(0);
        // Binding two items and then three must bring the third item back, as with the items card.
        guide.bind(firstItems(model, 2));
        guide.bind(model);
        assertEquals("新人专享|满|100|减20|限时|￥1|￥19.99|￥3|", texts(guide.itemView));
    }

    @Test
    public void theGuideCardOpensItsPageAndTheShopsCardOpensSimilarShops() {
        store.addOrder("1", 1, "甲店", "杯子");
        catalogue("7", "r1", "r2");
        store.data.put("recommendGuide", JSON.parseObject("{\"title\":\"新人专享\",\"promotionText\":\"最高立减20元\","
                + "\"subPromotionText\":\"限时\",\"jumpUrl\":\"https://shop.example/guide?from=order\"}"));
        start("0");
        // With a guide in the data, the first card is 1013 instead of the items card.
        assertEquals(1013, (int) cards().get(0));
        RecommendCardViewHolder guide = (RecommendCardViewHolder) holder(0);
        assertEquals("新人专享|最高立减|20|元|限时|￥1|￥2|", texts(guide.itemView));
        tap(guide.itemView);
        // The tap keeps the guide link's own query and appends the item ids, joined by "_", and a
        // source value.
        assertEquals("https://shop.example/guide?from=order&itemId=r1_r2&source=wd_order_top_glike",
                next().getData().toString());
        tap(guide.itemView.findViewById(R.id.iv_close));
        // Closing the guide leaves the order first.
        assertEquals(1000, (int) cards().get(0));

        // One shop entry and one badge entry, told apart by viewType 1.
        store.data.put("shops", JSON.parseArray("[{\"shopId\":\"71\",\"shopName\":\"乙店\",\"tag\":{\"name\":\"常逛\"}},"
                + "{\"viewType\":1,\"title\":\"集印章\",\"myBadgeCount\":3,\"badgeCount\":10,\"redirectUrl\":\"https://shop.example/badges\"}]"));
        start("0");
        assertEquals(1016, (int) cards().get(0));
        RecommendShopViewHolder shops = (RecommendShopViewHolder) holder(0);
        // The badge entry shows myBadgeCount/badgeCount as 3/10.
        assertEquals("为你推荐的店铺|乙店|常逛|集印章|3/10|", texts(shops.itemView));
        ViewGroup strip = shops.itemView.findViewById(R.id.scrollview_content);
        // A shop opens SimilarShopActivity with its shop id, while the badge entry opens its own
        // redirect link.
        tap(strip.getChildAt(0));
        Intent similar = next();
        assertEquals(SimilarShopActivity.class.getName(), similar.getComponent().getClassName());
        assertEquals("71", similar.getData().getQueryParameter("shopId"));
        tap(strip.getChildAt(1));
        assertEquals("https://shop.example/badges", next().getData().toString());
    }

    @Test
    public void resellCardsShowWhenSwitchedOnAndOpenTheirPages() {
        store.addOrder("1", 1, "甲店", "杯子");
        store.data.put("resell", JSON.parseObject("{\"orderCenterCardType\":1,\"resellPageUrl\":\"https://shop.example/resell\","
                + "\"resellTitle\":\"闲置换钱\",\"resellContent\":\"一键转卖，最高回收90%\",\"resellContentHighLight\":\"90%\"}"));
        start("0");
        assertEquals(1000, (int) cards().get(0));  // the switch is off

        // With the switch on, the type 1 resell card appears as 1019; type 2 later appears as
        // 1020.
        ConfigCenter.getInstance().put("SecondTradeOpen", true);
        start("0");
        assertEquals(1019, (int) cards().get(0));
        View row = holder(0).itemView;
        // The highlighted "90%" adds no separate text, so it stays inside the content TextView.
        assertEquals("闲置换钱|一键转卖，最高回收90%|", texts(row));
        tap(row);
        assertEquals("https://shop.example/resell", next().getData().toString());

        store.data.put("resell", JSON.parseObject("{\"orderCenterCardType\":2,\"pageUrl\":\"https://shop.example/cabinet\","
                + "\"title\":\"宝贝柜\",\"content\":\"闲置宝贝放这里\",\"buttonText\":\"去看看\"}"));
        // Tab type 4 also shows the resell card, here the cabinet kind.
        start("4");
        assertEquals(1020, (int) cards().get(0));
        row = holder(0).itemView;
        assertEquals("宝贝柜|闲置宝贝放这里|去看看|", texts(row));
        tap(row);
        assertEquals("https://shop.example/cabinet", next().getData().toString());
    }

    @Test
    public void thePushTipOpensSettingsAndStaysClosedFor15Days() {
        store.addOrder("1", 1, "甲店", "杯子");
        start("0");
        assertEquals(-1, indexOf(1004));  // notifications on

        // With notifications off, the tip is the first card.
        notifications(false);
        start("0");
        assertEquals(0, indexOf(1004));
        OpenPushViewHolder tip = (OpenPushViewHolder) holder(0);
        // Without an emergency tip, the holder shows its push part and keeps its emergency part
        // hidden.
        assertTrue(tip.itemView.findViewById(R.id.open_push_content).isShown());
        assertFalse(tip.itemView.findViewById(R.id.emergency_tip_content).isShown());
        tap(tip.itemView.findViewById(R.id.tv_open_push));
        // The open action leads to the app's notification settings screen.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, next().getAction());
        tap(tip.itemView.findViewById(R.id.iv_close));
        // Closing drops the tip, and a start on tab type 1 still leaves it out, so the close is
        // remembered beyond this screen.
        assertEquals(-1, indexOf(1004));
        start("1");
        assertEquals(-1, indexOf(1004));

        // A close 16 days ago no longer hides it; turning notifications on drops it on return.
        FileUtil.saveLong(activity, OpenPushViewHolder.noticeCloseTimeKey, System.currentTimeMillis() - 16 * 86400000L);
        start("1");
        assertEquals(0, indexOf(1004));
        notifications(true);
        // A pause and resume after notifications are turned on drops the tip without a restart.
        controller.pause().resume();
        idle();
        assertEquals(-1, indexOf(1004));
    }

    @Test
    public void theEmergencyTipFromTheHostShowsInTheSameCard() {
        store.addOrder("1", 1, "甲店", "杯子");
        // The start(controller) overload does not install the store, so it is done here.
        store.install();
        notifications(false);
        // The activity exists but has not been created yet, so the tip is added before the screen
        // loads.
        ActivityController<OrderCenterActivity> c = build("0");
        RootEmergencyTip.EmergencyTip2 notice = new RootEmergencyTip.EmergencyTip2();
        notice.renderTitle = "春节物流延迟";
        notice.redirectUrl = "https://h5.example/notice";
        c.get().addEmergencyTip(notice);
        start(c);

        OpenPushViewHolder tip = (OpenPushViewHolder) holder(0);
        // While the emergency tip is open, its part replaces the push part in the same card.
        assertTrue(tip.itemView.findViewById(R.id.emergency_tip_content).isShown());
        assertFalse(tip.itemView.findViewById(R.id.open_push_content).isShown());
        assertEquals("春节物流延迟|", texts(tip.itemView));
        tap(tip.itemView.findViewById(R.id.emergency_tip_content));
        assertEquals("https://h5.example/notice", next().getData().toString());

        // Closed: remembered, and the card goes on with the push tip.
        tap(tip.itemView.findViewById(R.id.iv_emergency_close));
        // The close is recorded in EmergencyTipCore, and the card falls back to its push part
        // instead of disappearing.
        assertTrue(EmergencyTipCore.getInstance().isClosed(notice));
        assertTrue(tip.itemView.findViewById(R.id.open_push_content).isShown());
        tap(tip.itemView.findViewById(R.id.iv_close));
        // Only the push close removes the whole card.
        assertEquals(-1, indexOf(1004));
    }

    @Test
    public void negativeFeedbackRemovesTheItemAndACouponCardFollowsTheTappedItem() {
        store.addOrder("1", 1, "甲店", "杯子");
        catalogue("7", "c1", "c2", "c3");
        start("0");
        assertEquals(Arrays.asList("c1", "c2", "c3"), feed());

        CommodityNegativeEvent negative = new CommodityNegativeEvent();
        // An event naming another page is ignored; only one carrying this activity's toString()
        // removes the item.
        negative.activityString = "another page";
        negative.itemId = "c2";
        WDMessager.getInstance().post("event_commodity_negative", negative);
        assertEquals(Arrays.asList("c1", "c2", "c3"), feed());
        negative.activityString = activity.toString();
        WDMessager.getInstance().post("event_commodity_negative", negative);
        // The removal of c2 appears only after idling, so it goes through the main looper.
        idle();
        assertEquals(Arrays.asList("c1", "c3"), feed());

        CouponCardUpdateEvent coupon = new CouponCardUpdateEvent();
        coupon.recommendItemClicked = item("c3");
        coupon.itemCouponCard = new RecommendResp.ItemCouponCard();
        coupon.itemCouponCard.title = "店铺券";
        coupon.itemCouponCard.amount = 500;
        // A coupon event for a different context changes nothing.
        coupon.activityRef = new WeakReference<Context>(RuntimeEnvironment.getApplication());
        WDMessager.getInstance().post("coupon_card_update", coupon);
        assertEquals(Arrays.asList("c1", "c3"), feed());
        coupon.activityRef = new WeakReference<Context>(activity);
        WDMessager.getInstance().post("coupon_card_update", coupon);
        idle();
        // The coupon card sits right after the tapped item c3 and has viewType 10007. Its ¥5.00
        // comes from an amount of 500, so the amount is in hundredths.
        OrderRecommendItemModel card = (OrderRecommendItemModel) data().get(data().indexOf(item("c3")) + 1);
        assertEquals(10007, card.viewType);
        RecyclerView.ViewHolder holder = holder(card);
        assertTrue(holder instanceof RecommendTextCardViewHolder);
        assertEquals("¥5.00\n店铺券|", texts(holder.itemView));
    }

    @Test
    public void eachShownCardIsTrackedOnce() {
        JSONObject order = store.addOrder("1", 1, "甲店", "杯子");
        order.put("buttons", JSON.parseArray("[{\"type\":25,\"text\":\"付款\"}]"));
        catalogue("7", "c1", "c2", "c3", "c4");
        store.data.put("resell", JSON.parseObject("{\"orderCenterCardType\":1,\"resellPageUrl\":\"https://shop.example/resell\","
                + "\"resellTitle\":\"闲置换钱\"}"));
        ConfigCenter.getInstance().put("SecondTradeOpen", true);
        notifications(false);
        // Clearing right before start means the first assertion sees only events from this load.
        WDUT.clearEvents();
        start("0");
        // The list is sorted, so firing order does not matter. The items card joins its three
        // items' values with ~ and _, and the type 25 button is logged as payBotton.
        assertEquals("in view at load, no scroll", Arrays.asList("keyToResell {background=null, content1=闲置换钱, content2=null}",
                "null {adsk=ac1~ac2~ac3, itemId=c1_c2_c3, shopId=7_7_7, spoor=sc1~sc2~sc3}",
                "null {arg1=payBotton, orderId=1}", "null {}", "openInfoGuide {}"), exposures());
        RecyclerView rv = list().getContentView();
        // Scrolling to the end and back twice logs each feed item once, and no card logged at load
        // is logged again.
        for (int i = 0; i < 2; i++) {
            rv.smoothScrollToPosition(data().size() - 1);
            idle();
            rv.smoothScrollToPosition(0);
            idle();
        }
        assertEquals(Arrays.asList(
                "guess_like_exposure {adsk=ac1, index=0, itemId=c1, shopId=7, spoor=sc1, viewType=1}",
                "guess_like_exposure {adsk=ac2, index=1, itemId=c2, shopId=7, spoor=sc2, viewType=1}",
                "guess_like_exposure {adsk=ac3, index=2, itemId=c3, shopId=7, spoor=sc3, viewType=1}",
                "guess_like_exposure {adsk=ac4, index=3, itemId=c4, shopId=7, spoor=sc4, viewType=1}",
                "keyToResell {background=null, content1=闲置换钱, content2=null}",
                "null {adsk=ac1~ac2~ac3, itemId=c1_c2_c3, shopId=7_7_7, spoor=sc1~sc2~sc3}",
                "null {arg1=payBotton, orderId=1}", "null {}",
                "openInfoGuide {}"), exposures());
    }

    @Test
    public void anInstalmentButtonIsTrackedWithItsOrder() {
        // Button type 19 is logged under order_fenqi with its order id.
        store.addOrder("1", 1, "甲店", "杯子").put("buttons", JSON.parseArray("[{\"type\":19,\"text\":\"分期付款\"}]"));
        WDUT.clearEvents();
        start("0");
        assertTrue(exposures().contains("null {arg1=order_fenqi, orderId=1}"));
    }

    @Test
    public void thePointsCardHandsItsFallbackPageOverWhole() {
        start("0");
        // The row is inflated outside the list and bound by hand, so only CreditViewHolder's tap
        // handling is tested.
        View row = LayoutInflater.from(activity).inflate(R.layout.wdb_order_item_point_info, null);
        VpointInfoResponse points = new VpointInfoResponse();
        points.setWeex("https://weex.example/points");
        points.setUrl("https://h5.example/points?from=order&tab=2");
        new CreditViewHolder(row).bind(points);
        tap(row.findViewById(R.id.button_show_credit_spend));
        // The whole fallback link, its own query included, comes back from downgradeUrl, so it was
        // passed as a single parameter.
        assertEquals("https://h5.example/points?from=order&tab=2", next().getData().getQueryParameter("downgradeUrl"));
    }

    private static List<String> exposures() {
        List<String> seen = new ArrayList<>();
        for (Map<String, Object> e : WDUT.getEvents()) {
            // Only events with eventId 2201 count. The args go through a TreeMap so keys print
            // sorted and each event gives a stable string, such as "null {arg1=payBotton,
            // orderId=1}".
            if (Integer.valueOf(2201).equals(e.get("eventId"))) seen.add(e.get("arg1") + " " + new TreeMap<>((Map<?, ?>) e.get("args")));
        }
        // Sorting makes the result independent of the order in which events were recorded.
        Collections.sort(seen);
        return seen;
    }
}
