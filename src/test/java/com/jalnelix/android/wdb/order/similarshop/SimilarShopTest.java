/*
 * Exercises the similar-shop screen: it opens from the order centre's recommended-shops card,
 * shows a header for the source shop with its favourite items, lists similar shops ten to a page
 * by pull-up, opens shop and item pages on taps with a tracking event for each, and fades its
 * title bar as the list scrolls. store(n) builds the data for shop 700 and n similar shops,
 * start() launches the screen and idles, and the list and view helpers come from OrderSearchTest.
 * An "errors" entry makes the named call fail with its text as the message.
 */
package com.jalnelix.android.wdb.order.similarshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.TestStore;
import com.jalnelix.android.wdb.order.activity.SimilarShopActivity;
import com.jalnelix.android.wdb.order.model.response.RecommendItemListModel;
import com.jalnelix.android.wdb.order.model.response.similarshop.RecommendShopListResponse;
import com.jalnelix.android.wdb.order.model.response.similarshop.SimilarShopListResponse.SimilarShop;
import com.jalnelix.android.wdb.order.search.OrderSearchTest;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import order.holder.RecommendShopViewHolder;

@RunWith(RobolectricTestRunner.class)
public class SimilarShopTest {

    /** Shop "700" and its similar shops s1..sN, each with one item. */
    static TestStore store(int shops) {
        TestStore store = new TestStore();
        // The subtitle wraps 12 in double asterisks, which the screen drops while colouring those
        // digits; the source shop has one tag and two favourites, and only f1 has a tag.
        JSONObject entry = JSON.parseObject("{'pageTitle':'相似好店','shopListTitle':'为你推荐','shopListSubTitle':'共有**12**家相似店铺',"
                + "'itemListTitle':'我的收藏','shopInfo':{'shopId':'700','shopName':'源店','reBuyRatePercent':'35%','syveVanNum':12345,"
                + "'tag':{'name':'金牌'},'spoor':'sp7','adsk':'ad7'},"
                + "'myFavouriteItems':[{'itemId':'f1','tag':{'name':'热卖'},'spoor':'spf'},{'itemId':'f2'}]}");
        JSONArray list = new JSONArray();
        // Similar shop si gets the name 相似i, syveVanNum i and the single item gi.
        for (int i = 1; i <= shops; i++) {
            list.add(JSON.parseObject("{'shopId':'s" + i + "','shopName':'相似" + i + "','syveVanNum':" + i
                    + ",'spoor':'sps','items':[{'itemId':'g" + i + "','itemTitle':'货" + i + "','itemPrice':1999,'adsk':'adg'}]}"));
        }
        entry.put("shops", list);
        JSONObject similar = new JSONObject();
        // Entries are keyed by source shop id, so only shopId 700 finds this data.
        similar.put("700", entry);
        store.data.put("similarShops", similar);
        return store;
    }

    static SimilarShopActivity start(Intent intent) {
        SimilarShopActivity activity = Robolectric.buildActivity(SimilarShopActivity.class, intent).setup().get();
        TestStore.idle();
        return activity;
    }

    /** The intent the recommended-shops card (1016) of the order centre sends for shop 700. */
    static Intent fromCard(Activity host) {
        // Binds a real header view for a card with the one shop 700, inflated against a
        // FrameLayout parent so it gets layout params, taps the first child of its scroll content,
        // and returns the intent the host was asked to start.
        RecommendShopListResponse.ShopInfo shop = new RecommendShopListResponse.ShopInfo();
        shop.shopId = "700";
        shop.shopName = "源店";
        RecommendItemListModel card = new RecommendItemListModel();
        card.data = new RecommendShopListResponse.Data();
        card.data.shopList = List.of(shop);
        FrameLayout parent = new FrameLayout(host);
        RecommendShopViewHolder holder = new RecommendShopViewHolder(
                host.getLayoutInflater().inflate(R.layout.wdb_order_item_recommend_shop_head, parent, false));
        parent.addView(holder.itemView);
        holder.bind(card);
        ((ViewGroup) holder.itemView.findViewById(R.id.scrollview_content)).getChildAt(0).performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    static Intent toScreen(String shopId) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("weidianbuyer://wdb/vdo/similar_shops?shopId=" + shopId))
                .setClassName("com.jalnelix.android.wdb.order", SimilarShopActivity.class.getName());
    }

    static List<SimilarShop> shops(SimilarShopActivity activity) {
        WdRecyclerView list = activity.findViewById(R.id.rcv_content);
        // The adapter's data is copied so later pages do not change a list already taken.
        return new ArrayList<>(((order.adapter.SimilarShopAdapter) list.getAdapter()).getData());
    }

    static String text(View root, int id) {
        TextView view = root.findViewById(id);
        // Returns null for a view that is not VISIBLE, so comparing with a string also checks that
        // the view shows.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    // The header and the first page of similar shops; a failed load shows the error with retry.
    @Test
    public void loadsTheHeaderAndTheSimilarShops() {
        store(12).install();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = fromCard(host);
        assertEquals(SimilarShopActivity.class.getName(), intent.getComponent().getClassName());
        SimilarShopActivity activity = start(intent);

        assertEquals("相似好店", text(activity.getWindow().getDecorView(), R.id.title_tv));
        // The header is reached as the grandparent of its card view.
        View head = (View) activity.findViewById(R.id.cardview).getParent().getParent();
        assertEquals("源店", text(head, R.id.shop_name_tv));
        assertEquals("回头率", text(head, R.id.name_huitoulv_tv));
        assertEquals("35%", text(head, R.id.num_huitoulv_tv));
        assertEquals("收藏", text(head, R.id.name_collect_tv));
        // syveVanNum 12345 is expected as 1.2 with the ten-thousand unit.
        assertEquals("1.2万人", text(head, R.id.num_collect_tv));
        assertEquals("金牌", ((TextView) ((ViewGroup) head.findViewById(R.id.tag_content)).getChildAt(0)).getText().toString());
        LinearLayout favourites = head.findViewById(R.id.favourite_items);
        assertEquals(View.VISIBLE, favourites.getVisibility());
        assertEquals("我的收藏", text(head, R.id.tv_title_name));
        // Child 1 is f1, whose tag shows; child 2 is f2, without a tag, so its tag view is
        // INVISIBLE, and child 3, the slot past the two favourites, is INVISIBLE too.
        assertEquals("热卖", ((TextView) ((ViewGroup) favourites.getChildAt(1)).getChildAt(1)).getText().toString());
        assertEquals(View.INVISIBLE, ((ViewGroup) favourites.getChildAt(2)).getChildAt(1).getVisibility());
        assertEquals(View.INVISIBLE, favourites.getChildAt(3).getVisibility());
        assertEquals("为你推荐", text(head, R.id.main_title_tv));
        Spanned subtitle = (Spanned) ((TextView) head.findViewById(R.id.sub_title_tv)).getText();
        assertEquals("共有12家相似店铺", subtitle.toString());
        // The first colour span covers exactly the digits that sat between the asterisks.
        ForegroundColorSpan red = subtitle.getSpans(0, subtitle.length(), ForegroundColorSpan.class)[0];
        assertEquals("12", subtitle.subSequence(subtitle.getSpanStart(red), subtitle.getSpanEnd(red)).toString());
        // Of 12 shops the first page holds ten, s1 first.
        assertEquals(10, shops(activity).size());
        assertEquals("s1", shops(activity).get(0).shopId);

        // A one-shop store whose list call fails shows the error text in the loading layout;
        // retry, once the error is gone, loads that one shop.
        TestStore failing = store(1);
        JSONObject errors = new JSONObject();
        errors.put("order.similarShopList", "服务繁忙");
        failing.data.put("errors", errors);
        failing.install();
        SimilarShopActivity failed = start(toScreen("700"));
        View loading = failed.findViewById(R.id.loading_layout);
        assertTrue(OrderSearchTest.shownTexts(loading).contains("服务繁忙"));
        failing.data.remove("errors");
        failing.install();
        OrderSearchTest.find(loading, "重试").performClick();
        TestStore.idle();
        assertFalse(OrderSearchTest.shownTexts(loading).contains("服务繁忙"));
        assertEquals(1, shops(failed).size());

        assertTrue("no shop id: the screen closes", start(toScreen("")).isFinishing());

        // An answer flagged noBody still shows the list, but empty.
        failing.data.put("similarShops", JSON.parseObject("{'700':{'noBody':true}}"));
        failing.install();
        SimilarShopActivity empty = start(toScreen("700"));
        assertTrue("an answer without a body: the empty list", empty.findViewById(R.id.rcv_content).isShown());
        assertTrue(shops(empty).isEmpty());
    }

    // Pull-up pages; a failed page is asked for again; an empty page pauses loading and shows "no more".
    @Test
    public void pullUpLoadsTheNextPageUntilNoMore() {
        // Twelve shops give s1..s10 first. The failing pull-up toasts and adds nothing; the next
        // brings s11 and s12 with no footer yet. The third gets an empty page and stays at twelve;
        // only the fourth attaches the footer with the no-more text.
        TestStore store = store(12).install();
        SimilarShopActivity activity = start(toScreen("700"));
        WdRecyclerView list = activity.findViewById(R.id.rcv_content);
        store.data.put("errors", JSON.parseObject("{'order.similarShopList':'服务繁忙'}"));
        store.install();
        OrderSearchTest.pullUp(activity, list);
        assertEquals("服务繁忙", ShadowToast.getTextOfLatestToast());
        store.data.remove("errors");
        store.install();
        OrderSearchTest.pullUp(activity, list);
        assertEquals(12, shops(activity).size());
        assertEquals("s12", shops(activity).get(11).shopId);
        assertEquals(0, list.getAdapter().getFooterLayoutCount());
        OrderSearchTest.pullUp(activity, list);
        assertEquals(12, shops(activity).size());
        OrderSearchTest.pullUp(activity, list);
        assertEquals(1, list.getAdapter().getFooterLayoutCount());
        assertTrue(OrderSearchTest.shownTexts(list).contains("~ 没有更多了 ~"));
    }

    /**
     * The most recent event WDUT recorded, read right after a tap.
     */
    static Map<String, Object> lastEvent() {
        List<Map<String, Object>> events = WDUT.getEvents();
        return events.get(events.size() - 1);
    }

    // The shop, a favourite item, a listed shop and its item open host pages, each tracked.
    @Test
    public void tapsOpenTheShopsAndItemsAndAreTracked() {
        store(2).install();
        SimilarShopActivity activity = start(toScreen("700"));
        WdRecyclerView list = activity.findViewById(R.id.rcv_content);
        // Scrolling to position 0 lays the header out before its views are read.
        OrderSearchTest.scrollTo(activity, list, 0);
        View head = (View) activity.findViewById(R.id.cardview).getParent().getParent();

        // The enter icon opens /shop with shop_id 700 and tracks favorite_shop with the shop id in
        // args.
        head.findViewById(R.id.shop_enter_iv).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("/shop", open.getData().getPath());
        assertEquals("700", open.getData().getQueryParameter("shop_id"));
        assertEquals("favorite_shop", lastEvent().get("arg1"));
        assertEquals("700", ((Map<?, ?>) lastEvent().get("args")).get("shopId"));

        ((ViewGroup) head.findViewById(R.id.favourite_items)).getChildAt(1).performClick();
        open = shadowOf(activity).getNextStartedActivity();
        assertEquals("/item_detail", open.getData().getPath());
        assertEquals("f1", open.getData().getQueryParameter("itemId"));
        assertEquals("f1", open.getData().getQueryParameter("product_id"));
        assertEquals("favorite_item", lastEvent().get("arg1"));

        // Position 0 is the header, so shop s2 sits at position 2; its head opens shop s2 and its
        // first item opens g2, each tracked with shopId s2.
        OrderSearchTest.scrollTo(activity, list, 2);
        View row = list.getContentView().getLayoutManager().findViewByPosition(2);
        assertEquals("相似2", ((TextView) row.findViewById(R.id.shop_name_tv)).getText().toString());
        row.findViewById(R.id.shop_head).performClick();
        open = shadowOf(activity).getNextStartedActivity();
        assertEquals("s2", open.getData().getQueryParameter("shop_id"));
        assertEquals("similar_shops_shop", lastEvent().get("arg1"));
        ((ViewGroup) row.findViewById(R.id.recommend_goods_content)).getChildAt(0).performClick();
        open = shadowOf(activity).getNextStartedActivity();
        assertEquals("/item_detail", open.getData().getPath());
        assertEquals("g2", open.getData().getQueryParameter("itemId"));
        assertEquals("similar_shops_item", lastEvent().get("arg1"));
        assertEquals("s2", ((Map<?, ?>) lastEvent().get("args")).get("shopId"));
    }

    // The title bar fades out, then in (white) as the list scrolls; back closes the screen.
    @Test
    public void titleBarFadesWithScrollingAndBackCloses() {
        store(10).install();
        SimilarShopActivity activity = start(toScreen("700"));
        WdRecyclerView list = activity.findViewById(R.id.rcv_content);
        OrderSearchTest.scrollTo(activity, list, 0);
        View bar = activity.findViewById(R.id.title_head_content);
        TextView title = activity.findViewById(R.id.title_tv);
        // half is half of 200 dp in pixels, 100 at density 1. The bar is expected to fade out over
        // the first half and back in over the second: at 50 px alpha 0.5 with a white title, at
        // 150 px alpha 0.5 with a black title on white, and at 350 px fully opaque.
        int half = Math.round(200 * activity.getResources().getDisplayMetrics().density) / 2;
        list.getContentView().scrollBy(0, half / 2);
        assertEquals(0.5f, bar.getAlpha(), 0.02f);
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        list.getContentView().scrollBy(0, half);
        assertEquals(0.5f, bar.getAlpha(), 0.02f);
        assertEquals(Color.BLACK, title.getCurrentTextColor());
        assertEquals(Color.WHITE, ((ColorDrawable) bar.getBackground()).getColor());
        list.getContentView().scrollBy(0, 2 * half);
        assertEquals(1f, bar.getAlpha(), 0f);
        // Scrolling back 3 * 100 + 25 lands at 25 px, inside the fade-out half again: alpha 0.75
        // and a white title.
        list.getContentView().scrollBy(0, -3 * half - half / 4);
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        assertEquals(0.75f, bar.getAlpha(), 0.02f);

        activity.findViewById(R.id.back_iv).performClick();
        assertTrue(activity.isFinishing());
    }
}
