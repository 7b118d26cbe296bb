/*
 * Exercises each action of an order card's buttons end to end under Robolectric. Each test fills a
 * TestStore, installs it, opens the order centre on a tab and presses buttons through CardKit. It
 * then checks started intents, toasts, dialogs, list rows, tab badges, logged events and the state
 * in OrderStore.current(). Store setup must be complete before install; later changes are made on
 * OrderStore.current().data, and the tests expect the next call to use them. started() consumes
 * one intent per call, so assertNull(started()) shows nothing further was launched.
 */
package com.jalnelix.android.wdb.order.card;

import static com.jalnelix.android.wdb.order.card.CardKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalnelix.android.lib.protocol.thor.server.OrderStore;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.ui.ProcessDialog;
import com.jalnelix.android.wdb.business.ui.origin.CommonDialog;
import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.TestStore;
import com.jalnelix.android.wdb.order.activity.OrderCenterActivity;
import com.jalnelix.android.wdb.order.activity.OrderDetailActivity;
import com.jalnelix.android.wdb.order.dialog.AllCommodityDialogSellOut;
import com.jalnelix.android.wdb.order.dialog.OrderCloseActivity;
import com.jalnelix.android.wdb.order.dialog.PartlyCommoditySellOutDialog;
import com.jalnelix.android.wdb.order.dialog.PickUpQRCodeDialogFragment;
import com.jalnelix.android.wdb.order.dialog.TipDescDialogFragment;
import com.jalnelix.android.wdb.order.dialog.OrderMergePayActivity;
import com.jalnelix.android.wdb.order.fragment.AllOrderFragment;
import com.jalnelix.android.wdb.order.fragment.WaitDeliveryFragment;
import com.jalnelix.android.wdb.order.fragment.WaitPaymentFragment;
import com.jalnelix.android.wdb.order.fragment.WaitReceiveFragment;
import com.jalnelix.android.wdb.order.ui.BadgeView;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/** Each action of an order card's buttons, from a card of the order centre on a store written here. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class OrderCardActionsTest {
    /**
     * A fresh store for every test, since JUnit makes a new instance of the class for each test
     * method.
     */
    private final TestStore store = new TestStore();

    private JSONObject closable(String id, String shop) {
        JSONObject order = store.addOrder(id, 1, shop, "杯子");
        // An unpaid order whose cancel button carries two close reasons, codes r1 and r2, followed
        // by a pay button; the close sheet lists the reasons' messages.
        button(order, 1, "取消订单").put("select_list",
                JSON.parseArray("[{\"code\":\"r1\",\"message\":\"不想买了\"},{\"code\":\"r2\",\"message\":\"拍错了\"}]"));
        button(order, 2, "付款");
        return order;
    }

    /** The close sheet the card started. */
    private static OrderCloseActivity closeSheet() {
        // Consumes the next started intent, checks that it targets the close sheet, and builds
        // that activity from it, because Robolectric doesn't launch started activities by itself.
        Intent intent = started();
        assertEquals(OrderCloseActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(OrderCloseActivity.class, intent).setup().get();
    }

    private static String badge(OrderCenterActivity activity, int tab) {
        // The tab's custom view is a BadgeView. A number view that isn't visible reads as "",
        // which is what the tests expect once a tab has no orders left.
        TextView number = ((BadgeView) ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(tab).getCustomView()).numberView;
        return number.getVisibility() == View.VISIBLE ? number.getText().toString() : "";
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> lastEvent(String id) {
        List<Map<String, Object>> events = WDUT.getEvents();
        // Scans from newest to oldest, so the latest event whose arg1 matches wins, and returns
        // that event's args map.
        for (int i = events.size() - 1; i >= 0; i--) {
            if (id.equals(events.get(i).get("arg1"))) {
                return (Map<String, Object>) events.get(i).get("args");
            }
        }
        throw new AssertionError("no event " + id);
    }

    @Test
    public void closeFromAllTabShowsTheClosedOrderAndCancelChangesNothing() {
        // closedButtons lists the buttons the order should carry once closed; the card is expected
        // to show exactly these afterwards and no pay button.
        closable("1", "甲店").put("closedButtons", JSON.parseArray("[{\"type\":8,\"text\":\"删除订单\"},{\"type\":12,\"text\":\"联系卖家\"}]"));
        store.install();
        AllOrderFragment all = tab(open(0), AllOrderFragment.class);

        press(all, "甲店", "取消订单");
        OrderCloseActivity sheet = closeSheet();
        // Cancelling the sheet finishes it without any call, so the stored status stays 1.
        tap(sheet.findViewById(R.id.tv_cancel));
        assertTrue(sheet.isFinishing());
        assertEquals(1, stored("1").getIntValue("status"));

        press(all, "甲店", "取消订单");
        sheet = closeSheet();
        // Picking the second reason sends code r2, which the store keeps as close_reason, and logs
        // its message as the reason of the close-reason event.
        tap(sheet.findViewById(R.id.layout_tips), "拍错了");
        assertTrue(sheet.isFinishing());
        assertEquals("r2", stored("1").getString("close_reason"));
        assertEquals("拍错了", lastEvent("order_close_reason").get("reason"));
        // On the all tab the closed order keeps its row and is redrawn in place with the closed
        // status.
        View card = card(all, "甲店");
        assertEquals("已关闭", ((TextView) card.findViewById(R.id.tv_order_status)).getText().toString());
        View buttons = card.findViewById(R.id.ll_operation);
        text(buttons, "删除订单");
        text(buttons, "联系卖家");
        assertNull(find(buttons, v -> v instanceof TextView && "付款".contentEquals(((TextView) v).getText())));
    }

    @Test
    public void closeFromUnpaidTabRemovesTheRowAndRefreshesTheBadge() {
        closable("1", "甲店");
        closable("2", "乙店");
        store.install();
        OrderCenterActivity activity = open(1);
        WaitPaymentFragment unpaid = tab(activity, WaitPaymentFragment.class);
        // Two unpaid orders give badge 2 on tab 1.
        assertEquals("2", badge(activity, 1));

        press(unpaid, "甲店", "取消订单");
        tap(closeSheet().findViewById(R.id.layout_tips), "不想买了");
        // Closing from the unpaid tab removes the row and lowers the badge to 1; after the second
        // close the badge number is hidden and the empty-state text shows.
        assertEquals(List.of("2"), orderIds(unpaid));
        assertEquals("1", badge(activity, 1));

        press(unpaid, "乙店", "取消订单");
        tap(closeSheet().findViewById(R.id.layout_tips), "不想买了");
        assertTrue(orderIds(unpaid).isEmpty());
        assertEquals("", badge(activity, 1));
        text(unpaid.getView(), "暂无相关订单～入坑不悔，不入坑亏");
    }

    @Test
    public void moreOpensThePopupOfTheEarlierButtonsAndEachWorks() {
        // The order has more buttons than the bar shows, so the logistics button is missing from
        // the bar and is reached through the popup of the more button.
        JSONObject order = store.addOrder("1", 2, "甲店", "茶叶");
        button(order, 4, "查看物流").put("url", "https://logistics.example/1");
        button(order, 14, "开发票").put("url", "https://invoice.example/1");
        button(order, 12, "联系卖家");
        button(order, 3, "提醒发货");
        store.install();
        AllOrderFragment all = tab(open(0), AllOrderFragment.class);
        View buttons = card(all, "甲店").findViewById(R.id.ll_operation);
        assertNull(find(buttons, v -> v instanceof TextView && "查看物流".contentEquals(((TextView) v).getText())));

        tap(buttons, "更多");
        // The popup is taken from the shadow application; tapping an entry both starts its page
        // and dismisses the popup.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        tap(popup.getContentView(), "查看物流");
        assertEquals("https://logistics.example/1", started().getDataString());
        assertFalse(popup.isShowing());
    }

    @Test
    public void remindDeliveryToastsTheMessageOrOffersToCallTheSeller() {
        // The first order carries a remind message, expected back as a toast. The second carries a
        // seller phone instead, which leads to a confirm dialog and then a dial intent.
        store.addOrder("1", 2, "甲店", "茶叶").put("remind_message", "卖家已收到提醒");
        JSONObject withPhone = store.addOrder("2", 2, "乙店", "茶叶");
        withPhone.put("seller_phone", "13800000000");
        // Fetches the first order back through orders(), so both orders get the same remind
        // button.
        for (JSONObject order : List.of(store.orders().getJSONObject(0), withPhone)) {
            button(order, 3, "提醒发货");
        }
        store.install();
        OrderCenterActivity activity = open(2);
        WaitDeliveryFragment delivery = tab(activity, WaitDeliveryFragment.class);

        press(delivery, "甲店", "提醒发货");
        assertEquals("卖家已收到提醒", toast());
        press(delivery, "乙店", "提醒发货");
        assertEquals("已提醒卖家尽快发货", confirm(activity));
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000000", dial.getDataString());
        // The store records the phone order as reminded, so the call still went out before the
        // dial.
        assertEquals(1, stored("2").getIntValue("reminded"));
    }

    @Test
    public void extendReceiptAsksFirstThenShowsTheAnswerOnceOnly() {
        // The button's confirm_message becomes the body of the confirm dialog.
        button(store.addOrder("1", 3, "甲店", "茶叶"), 5, "延长收货").put("confirm_message", "确定延长收货时间吗？");
        store.install();
        OrderCenterActivity activity = open(3);
        WaitReceiveFragment receipt = tab(activity, WaitReceiveFragment.class);

        press(receipt, "甲店", "延长收货");
        assertEquals("确定延长收货时间吗？", confirm(activity));
        assertEquals("已延长收货时间", toast());
        assertTrue(stored("1").getBooleanValue("delayed"));
        // A second extension goes through the same confirm dialog but is refused with a different
        // toast.
        press(receipt, "甲店", "延长收货");
        confirm(activity);
        assertEquals("每笔订单只能延长一次收货时间", toast());
    }

    @Test
    public void confirmReceiptUpdatesTheCardOrRemovesTheRowAndOpensTheComment() {
        // Order 1 carries confirmedButtons for its redrawn state after confirming.
        JSONObject shown = store.addOrder("1", 3, "甲店", "茶叶");
        button(shown, 6, "确认收货").put("confirm_message", "确认已收到货？");
        shown.put("confirmedButtons", JSON.parseArray("[{\"type\":7,\"text\":\"评价\",\"url\":\"https://comment.example/1\"},{\"type\":12,\"text\":\"联系卖家\"}]"));
        // Order 2 has an order source and a comment url; confirming it is expected to remove its
        // row from the receipt tab and open the comment page.
        JSONObject removed = store.addOrder("2", 3, "乙店", "杯子");
        button(removed, 6, "确认收货");
        removed.put("order_source", "live");
        removed.put("comment_url", "https://comment.example/2");
        store.install();
        OrderCenterActivity activity = open(0);
        AllOrderFragment all = tab(activity, AllOrderFragment.class);
        press(all, "甲店", "确认收货");
        assertEquals("确认已收到货？", confirm(activity));
        View card = card(all, "甲店");
        assertEquals("待评价", ((TextView) card.findViewById(R.id.tv_order_status)).getText().toString());
        text(card.findViewById(R.id.ll_operation), "评价");
        text(card.findViewById(R.id.ll_operation), "联系卖家");
        // On the all tab confirming only redraws the card as awaiting comment and starts no page.
        assertNull(started());

        // Opens a second activity on tab 3; order 1 is already confirmed, so only order 2 remains
        // and the badge reads 1.
        activity = open(3);
        WaitReceiveFragment receipt = tab(activity, WaitReceiveFragment.class);
        assertEquals("1", badge(activity, 3));
        press(receipt, "乙店", "确认收货");
        confirm(activity);
        assertEquals(4, stored("2").getIntValue("status"));
        // The store keeps the order's source as confirmed_source, which shows that the source goes
        // out with the confirm call.
        assertEquals("live", stored("2").getString("confirmed_source"));
        assertEquals("https://comment.example/2", started().getDataString());
        assertTrue(orderIds(receipt).isEmpty());
        assertEquals("", badge(activity, 3));
        text(receipt.getView(), "暂无相关订单～入坑不悔，不入坑亏");
    }

    @Test
    public void deleteAsksFirstThenRemovesTheRowUnlessTheServerRefuses() {
        // Order 1 (status 5) is deleted after its confirm message. Order 2 (status 1) also carries
        // a delete button, but the test expects the server to refuse and its row to stay.
        button(store.addOrder("1", 5, "甲店", "茶叶"), 8, "删除订单").put("confirm_message", "确定删除该订单吗？");
        button(store.addOrder("2", 1, "乙店", "杯子"), 8, "删除订单");
        store.install();
        OrderCenterActivity activity = open(0);
        AllOrderFragment all = tab(activity, AllOrderFragment.class);

        press(all, "甲店", "删除订单");
        assertEquals("确定删除该订单吗？", confirm(activity));
        assertEquals("订单删除成功~", toast());
        assertEquals(List.of("2"), orderIds(all));
        // The store drops a deleted order entirely, so stored returns null.
        assertNull(stored("1"));
        assertNull(card(all, "甲店"));

        press(all, "乙店", "删除订单");
        confirm(activity);
        assertEquals("订单删除失败~", toast());
        assertEquals(List.of("2"), orderIds(all));
    }

    private static String cashier(String ids) {
        // The expected pay deep link: the cashier address with the ids and any extra parameters is
        // URL-encoded into the url parameter. For "2&installment=1", the ampersand and equals sign
        // are encoded inside that value.
        return "weidianbuyer://wdb/pay?url=" + Uri.encode("https://cashier.shop.example/pay?order_ids=" + ids);
    }

    private static OrderMergePayActivity mergeSheet() {
        Intent intent = started();
        assertEquals(OrderMergePayActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(OrderMergePayActivity.class, intent).setup().get();
    }

    @Test
    public void payButtonsOpenTheCashierAndLeaveTheOrderUnpaid() {
        button(store.addOrder("1", 1, "甲店", "杯子"), 2, "付款");
        button(store.addOrder("2", 1, "乙店", "杯子"), 19, "分期付款");
        button(store.addOrder("3", 1, "丙店", "杯子"), 25, "去支付");
        store.install();
        AllOrderFragment all = tab(open(0), AllOrderFragment.class);

        // Plain pay, instalment pay (type 19) and pay type 25 differ only in what follows the
        // order id: nothing, installment=1, or type=7.
        press(all, "甲店", "付款");
        assertEquals(cashier("1"), started().getDataString());
        press(all, "乙店", "分期付款");
        assertEquals(cashier("2&installment=1"), started().getDataString());
        press(all, "丙店", "去支付");
        assertEquals(cashier("3&type=7"), started().getDataString());
        // Opening the cashier doesn't pay anything, so all three orders stay at status 1.
        for (String id : List.of("1", "2", "3")) {
            assertEquals(1, stored(id).getIntValue("status"));
        }
    }

    @Test
    public void mergeSheetRecreatedWithoutItsAnswerShowsAnEmptySheet() {
        // Clears the activity's static answer so the sheet starts without it, and builds the sheet
        // without an intent; its dismiss button then leaves it open.
        ReflectionHelpers.setStaticField(OrderMergePayActivity.class, "payResponse", null);
        OrderMergePayActivity sheet = Robolectric.buildActivity(OrderMergePayActivity.class).setup().get();
        tap(sheet.findViewById(R.id.layout_content), "知道了");
        assertFalse(sheet.isFinishing());
    }

    @Test
    public void ordersPaidTogetherOpenTheMergeSheetWhosePayAsksForAll() {
        JSONObject first = store.addOrder("1", 1, "甲店", "杯子");
        button(first, 2, "付款");
        // Orders with the same mergeGroup must be paid together: 1 and 2 form group g, 3 and 4
        // form group h.
        first.put("mergeGroup", "g");
        store.addOrder("2", 1, "乙店", "碗").put("mergeGroup", "g");
        JSONObject blocked = store.addOrder("3", 1, "丙店", "茶叶");
        button(blocked, 2, "付款");
        blocked.put("mergeGroup", "h");
        store.addOrder("4", 1, "丁店", "毛巾").put("mergeGroup", "h");
        // Order 4 gets a pay error, so group h can't be paid.
        store.orders().getJSONObject(3).put("pay_error", "商品已下架");
        store.install();
        AllOrderFragment all = tab(open(0), AllOrderFragment.class);

        press(all, "甲店", "付款");
        OrderMergePayActivity sheet = mergeSheet();
        View content = sheet.findViewById(R.id.layout_content);
        text(content, "以下订单需一起付款");
        text(content, "甲店");
        text(content, "乙店");
        // The sheet's bottom button pays both orders of group g in one cashier link and finishes
        // the sheet.
        tap(content.findViewById(R.id.tv_bottom));
        assertEquals(cashier("1,2"), started().getDataString());
        assertTrue(sheet.isFinishing());

        press(all, "丙店", "付款");
        sheet = mergeSheet();
        content = sheet.findViewById(R.id.layout_content);
        text(content, "订单无法支付");
        text(content, "商品已下架");
        // For the blocked group the sheet shows the error; its dismiss button starts nothing and
        // the sheet stays open.
        tap(content, "知道了");
        assertFalse(sheet.isFinishing());
        assertNull(started());
    }

    @Test
    public void tickedUnpaidOrdersShowTheMergeBarWhichPaysThem() {
        for (String id : List.of("1", "2", "3", "4")) {
            // Four unpaid orders; only order 3 has can_merge_order 0.
            store.addOrder(id, 1, "店" + id, "杯子").put("can_merge_order", id.equals("3") ? 0 : 1);
        }
        // Order 4 also gets a pay error and a chat id, used at the end of the test.
        store.orders().getJSONObject(3).putAll(JSON.parseObject("{\"pay_error\":\"订单已过期\",\"im_id\":\"u4\"}"));
        store.install();
        OrderCenterActivity activity = open(1);
        WaitPaymentFragment unpaid = tab(activity, WaitPaymentFragment.class);
        View bar = unpaid.getView().findViewById(R.id.rl_merger_pay);
        assertEquals(View.GONE, bar.getVisibility());
        tap(card(unpaid, "店3").findViewById(R.id.iv_select));
        // Ticking the order that can't be merged doesn't bring up the merge bar.
        assertEquals(View.GONE, bar.getVisibility());

        tap(card(unpaid, "店1").findViewById(R.id.iv_select));
        tap(card(unpaid, "店2").findViewById(R.id.iv_select));
        // With two mergeable orders ticked the bar shows, and its pay button opens one cashier
        // link for 1 and 2.
        assertEquals(View.VISIBLE, bar.getVisibility());
        tap(bar.findViewById(R.id.tv_merger_pay));
        assertEquals(cashier("1,2"), started().getDataString());
        tap(card(unpaid, "店2").findViewById(R.id.iv_select));
        tap(card(unpaid, "店1").findViewById(R.id.iv_select));
        // Unticking both hides the bar again.
        assertEquals(View.GONE, bar.getVisibility());

        tap(card(unpaid, "店4").findViewById(R.id.iv_select));
        tap(bar.findViewById(R.id.tv_merger_pay));
        // Paying with order 4 ticked shows its pay error in a confirm dialog; accepting it opens
        // the seller chat for chat id u4 with source 4.
        assertEquals("订单已过期", confirm(activity));
        Uri chat = started().getData();
        assertEquals("u4", chat.getQueryParameter("key_to_userid"));
        assertEquals("4", chat.getQueryParameter("message_source_id"));
    }

    @Test
    public void payFailuresShowTheMessageOrOfferTheSellersChat() {
        // Order 1 is refused with a pay error and has a chat id; orders 2 and 3 form a merge
        // group.
        JSONObject refused = store.addOrder("1", 1, "甲店", "杯子");
        button(refused, 2, "付款");
        refused.put("pay_error", "库存不足，无法支付");
        refused.put("im_id", "u501");
        JSONObject merged = store.addOrder("2", 1, "乙店", "碗");
        button(merged, 2, "付款");
        merged.put("mergeGroup", "g");
        store.addOrder("3", 1, "丙店", "杯子").put("mergeGroup", "g");
        store.install();
        OrderCenterActivity activity = open(0);
        AllOrderFragment all = tab(activity, AllOrderFragment.class);

        press(all, "甲店", "付款");
        // The refusal shows in a confirm dialog; accepting it opens the chat page with the order
        // id as message source.
        assertEquals("库存不足，无法支付", confirm(activity));
        Uri chat = started().getData();
        assertEquals("/im_chat", chat.getPath());
        assertEquals("u501", chat.getQueryParameter("key_to_userid"));
        assertEquals("1", chat.getQueryParameter("message_source_id"));

        press(all, "乙店", "付款");
        OrderMergePayActivity sheet = mergeSheet();
        // Puts an error for the cashier-url call into the live store, so the pay attempts that
        // follow fail with that message.
        OrderStore.current().data.put("errors", JSON.parseObject("{\"buyer.pay.cashier.url\":\"支付服务繁忙\"}"));
        tap(sheet.findViewById(R.id.tv_bottom));
        // The merge sheet finishes even though the cashier call fails, and the toast carries the
        // server's message.
        assertTrue(sheet.isFinishing());
        assertEquals("支付服务繁忙", toast());
        press(all, "甲店", "付款");
        // A single-order pay fails the same way and starts nothing.
        assertEquals("支付服务繁忙", toast());
        assertNull(started());
    }

    /** A done order whose goods are the given item ids (title "商品"+id, one sku each). */
    private JSONObject goods(String id, String shop, String... items) {
        // Status 5, so the shop id is 505. The default goods line is replaced by one line per item
        // id, each with sku "s" plus the id, price 5.00 and quantity 2.
        JSONObject order = store.addOrder(id, 5, shop, "商品");
        order.put("sub_orders", new JSONArray());
        for (String item : items) {
            order.getJSONArray("sub_orders").add(JSON.parseObject("{\"item_id\":\"" + item + "\",\"item_title\":\"商品" + item
                    + "\",\"sku_id\":\"s" + item + "\",\"price\":\"5.00\",\"quantity\":2}"));
        }
        button(order, 11, "再来一单");
        return order;
    }

    @Test
    public void buyAgainChecksTheGoodsThenAddsWhatIsLeftToTheCart() {
        goods("1", "甲店", "a");
        goods("2", "乙店", "b", "c");
        goods("3", "丙店", "d");
        goods("4", "丁店", "e");
        goods("5", "戊店", "f", "g");
        // stock maps item ids to counts; e's entry is keyed by item and sku (e_se). a, b and f are
        // sold out, and e and g have 1 left against a quantity of 2. c and d have no entry, and
        // the test expects them to be added.
        store.data.put("stock", JSON.parseObject("{\"a\":0,\"b\":0,\"e_se\":1,\"f\":0,\"g\":1}"));
        store.install();
        OrderCenterActivity activity = open(0);
        AllOrderFragment all = tab(activity, AllOrderFragment.class);

        press(all, "甲店", "再来一单");
        // Every item of order 1 is sold out, so the all-sold-out dialog offers the shop: shop 505,
        // because the order's status is 5.
        AllCommodityDialogSellOut allSoldOut = dialog(activity, "allCommoditySellOutDialog");
        tap(allSoldOut.getView().findViewById(R.id.tv_go_shop));
        assertEquals("weidianbuyer://wdb/shop?shop_id=505", started().getDataString());
        assertNull(dialog(activity, "allCommoditySellOutDialog"));

        press(all, "乙店", "再来一单");
        // Order 2 has b sold out and c available, so the partial dialog lists b; adding to the
        // cart sends only c with its sku, as c_sc, and closes the dialog.
        PartlyCommoditySellOutDialog partly = dialog(activity, "oneCommoditySellOutDialog");
        text(partly.getView(), "商品b");
        tap(partly.getView().findViewById(R.id.tv_add_cart));
        assertEquals("weidianbuyer://trade/cart?items=c_sc", started().getDataString());
        assertNull(dialog(activity, "oneCommoditySellOutDialog"));

        press(all, "丙店", "再来一单");
        // Order 3's only item is available, so it goes straight to the cart without a dialog.
        assertEquals("weidianbuyer://trade/cart?items=d_sd", started().getDataString());
        // The cart now holds two entries, c and d, from the two successful adds.
        assertEquals(2, OrderStore.current().data.getJSONArray("cart").size());

        press(all, "丁店", "再来一单");
        // Item e has 1 left against quantity 2, so the add is refused with the remaining-count
        // toast.
        assertEquals("商品库存不足，仅剩1件", toast());
        press(all, "戊店", "再来一单");
        tap(dialog(activity, "oneCommoditySellOutDialog").getView().findViewById(R.id.tv_add_cart));
        // In order 5, f is sold out, so the partial dialog shows; adding g (1 left, quantity 2)
        // fails the same way and starts nothing.
        assertEquals("商品库存不足，仅剩1件", toast());
        assertNull(started());
        // An error on the cart call makes both the direct path and the dialog path toast its
        // message.
        OrderStore.current().data.put("errors", JSON.parseObject("{\"multiAddCart\":\"购物车服务繁忙\"}"));
        press(all, "丙店", "再来一单");
        assertEquals("购物车服务繁忙", toast());
        press(all, "乙店", "再来一单");
        tap(dialog(activity, "oneCommoditySellOutDialog").getView().findViewById(R.id.tv_add_cart));
        assertEquals("购物车服务繁忙", toast());
        assertNull(started());
        OrderStore.current().data.remove("errors");
        // With errors cleared and cart_results set to false, the add is expected to end in the
        // generic retry toast.
        OrderStore.current().data.put("cart_results", false);
        press(all, "丙店", "再来一单");
        assertEquals("商品加购失败，请重试", toast());
    }

    @Test
    public void pageButtonsOpenTheirHostPagesAndTheCardOpensTheDetail() throws Exception {
        JSONObject chat = store.addOrder("1", 4, "甲店", "杯子");
        // Order 1 has a chat button with a uid ext, plus logistics and comment page buttons.
        button(chat, 12, "联系卖家").put("ext", JSON.parseObject("{\"uid\":\"u9\"}"));
        button(chat, 4, "查看物流").put("url", "https://logistics.example/1");
        button(chat, 7, "评价").put("url", "https://comment.example/1");
        // Order 2 has a chat button without ext, plus follow-up comment and after-sale page
        // buttons.
        JSONObject web = store.addOrder("2", 4, "乙店", "杯子");
        button(web, 12, "找卖家");
        button(web, 10, "追加评价").put("url", "https://comment.example/2/more");
        button(web, 20, "售后").put("url", "https://refund.example/2");
        // Order 3 has a together-buy button, a pick-up code button whose ext holds the code, a
        // name and the QR content, and a goods line with an itemSpec tip.
        JSONObject pickUp = store.addOrder("3", 4, "丙店", "杯子");
        button(pickUp, 16, "一起买");
        button(pickUp, 33, "自提码").putAll(JSON.parseObject("{\"url\":\"https://pickup.example/3\",\"ext\":"
                + "{\"pu_code\":\"8123\",\"qr_name\":\"张三\",\"qr_url\":\"https://pickup.example/code/8123\"}}"));
        pickUp.getJSONArray("sub_orders").getJSONObject(0).put("itemSpec",
                JSON.parseObject("{\"content\":\"约500g\",\"tips\":[{\"title\":\"称重说明\",\"content\":\"按实际重量计价\"}]}"));
        store.install();
        OrderCenterActivity activity = open(0);
        AllOrderFragment all = tab(activity, AllOrderFragment.class);

        press(all, "甲店", "联系卖家");
        Uri im = started().getData();
        assertEquals("/im_chat", im.getPath());
        assertEquals("u9", im.getQueryParameter("uid"));
        assertEquals("1", im.getQueryParameter("message_source_id"));
        press(all, "乙店", "找卖家");
        // Without a uid ext the chat link names the shop instead: sid 504, because order 2 has
        // status 4.
        assertEquals("504", started().getData().getQueryParameter("sid"));
        String[][] pages = {{"甲店", "查看物流", "https://logistics.example/1"}, {"甲店", "评价", "https://comment.example/1"},
                {"乙店", "追加评价", "https://comment.example/2/more"}, {"乙店", "售后", "https://refund.example/2"}};
        // Each page button starts an ACTION_VIEW intent on exactly its own url.
        for (String[] page : pages) {
            press(all, page[0], page[1]);
            Intent intent = started();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(page[2], intent.getDataString());
        }

        press(all, "丙店", "一起买");
        // Together-buy opens a page built from the order id and shows a progress dialog that is no
        // longer showing afterwards.
        assertEquals("https://shop.example/cart/pay-result/together-buy.php?order_id=3", started().getDataString());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProcessDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        press(all, "丙店", "自提码");
        // The pick-up dialog's tag is its class's toString(), not a plain name.
        DialogFragment qr = dialog(activity, PickUpQRCodeDialogFragment.class.toString());
        text(qr.getView(), "张三");
        text(qr.getView(), "8123");
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.getView().findViewById(R.id.qr_code_img)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Decodes the drawn bitmap with ZXing's QR reader, so the test proves that the image
        // encodes qr_url and isn't only some picture.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        assertEquals("https://pickup.example/code/8123", new QRCodeReader().decode(image).getText());
        tap(qr.getView(), "查看详情");
        assertEquals("https://pickup.example/3", started().getDataString());
        tap(qr.getView().findViewById(R.id.close_btn));
        assertNull(dialog(activity, PickUpQRCodeDialogFragment.class.toString()));

        View card = card(all, "丙店");
        // Tapping the itemSpec text opens the tip dialog, which shows the tip's title and content.
        tap(card, "约500g");
        DialogFragment tip = dialog(activity, TipDescDialogFragment.class.toString());
        text(tip.getView(), "称重说明");
        text(tip.getView(), "按实际重量计价");
        tap(tip.getView().findViewById(R.id.ok_tv));
        assertNull(dialog(activity, TipDescDialogFragment.class.toString()));

        tap(card);
        Intent detail = started();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Tapping the card outside its buttons opens the detail activity; its link is the order's
        // detail url with the item ids appended, i3 for order 3.
        assertEquals("weidianbuyer://wdb/order_detail?orderId=3&itemIds=i3", detail.getDataString());
    }

    @Test
    public void failedCallsShowTheServersMessageAndKeepTheRow() {
        closable("1", "甲店");
        button(store.addOrder("2", 2, "乙店", "茶叶"), 3, "提醒发货");
        button(store.addOrder("3", 3, "丙店", "碗"), 6, "确认收货");
        button(store.addOrder("4", 5, "丁店", "碗"), 11, "再来一单");
        // errors maps call names to messages, so these four calls fail with them.
        store.data.put("errors", JSON.parseObject("{\"buyer.close.order\":\"关闭失败\",\"buyer.remind.deliver.order\":\"提醒太频繁\","
                + "\"buyer.confirm.order\":\"确认失败\",\"buyer.order.items\":\"查询商品失败\"}"));
        store.install();
        OrderCenterActivity activity = open(0);
        AllOrderFragment all = tab(activity, AllOrderFragment.class);
        press(all, "甲店", "取消订单");
        tap(closeSheet().findViewById(R.id.layout_tips), "不想买了");
        assertEquals("关闭失败", toast());
        press(all, "乙店", "提醒发货");
        assertEquals("提醒太频繁", toast());
        press(all, "丙店", "确认收货");
        confirm(activity);
        assertEquals("确认失败", toast());
        press(all, "丁店", "再来一单");
        assertEquals("查询商品失败", toast());
        // No row is removed or redrawn: all four remain, and order 1 keeps the initial status text
        // that TestStore built from status 1.
        assertEquals(List.of("1", "2", "3", "4"), orderIds(all));
        assertEquals("状态1", ((TextView) card(all, "甲店").findViewById(R.id.tv_order_status)).getText().toString());

        // The unpaid and receipt tabs, which remove rows on success, keep them when the call
        // fails.
        WaitPaymentFragment unpaid = tab(open(1), WaitPaymentFragment.class);
        press(unpaid, "甲店", "取消订单");
        tap(closeSheet().findViewById(R.id.layout_tips), "不想买了");
        assertEquals("关闭失败", toast());
        assertEquals(List.of("1"), orderIds(unpaid));
        activity = open(3);
        WaitReceiveFragment receipt = tab(activity, WaitReceiveFragment.class);
        press(receipt, "丙店", "确认收货");
        confirm(activity);
        assertEquals("确认失败", toast());
        assertEquals(List.of("3"), orderIds(receipt));
        // None of the failures started a page.
        assertNull(started());
    }

    @Test
    public void cardShowsItsComplaintATipWithoutTextsAndOnlyItsOwnInsurancePage() {
        JSONObject order = store.addOrder("1", 2, "甲店", "茶叶");
        // A complaint label in order_extra, an itemSpec with content but no tips, and freight
        // insurance with one action url.
        order.put("order_extra", JSON.parseArray("[{\"type\":1,\"text\":\"投诉处理中\"}]"));
        order.getJSONArray("sub_orders").getJSONObject(0).put("itemSpec", JSON.parseObject("{\"content\":\"约500g\"}"));
        order.put("expressInsurance", JSON.parseObject("{\"insuranceDesc\":\"运费险\",\"action\":[{\"text\":\"理赔中\",\"url\":\"https://insurance.example/1\"}]}"));
        store.install();
        OrderCenterActivity activity = open(0);
        AllOrderFragment all = tab(activity, AllOrderFragment.class);
        View card = card(all, "甲店");
        text(card, "投诉处理中");
        tap(card, "约500g");
        // The tip dialog opens even when the itemSpec has no tips.
        assertNotNull(dialog(activity, TipDescDialogFragment.class.toString()));
        tap(card.findViewById(R.id.freight_insuranc_content));
        assertEquals("https://insurance.example/1", started().getDataString());

        // Removing the action in the live store and pulling to refresh rebinds the card; after
        // that, tapping the insurance text starts nothing, so the link came only from this order's
        // own data.
        stored("1").getJSONObject("expressInsurance").remove("action");
        all.onPullDownToRefresh();
        idle();
        tap(card(all, "甲店").findViewById(R.id.freight_insuranc_content));
        assertNull(started());
    }

    /** Cards scrolled past, so that their holders show other orders, while an answer is on its way. */
    private static void scrollAway(Fragment tab) {
        ((WdRecyclerView) tab.getView().findViewById(R.id.rcv_content)).getContentView().scrollBy(0, 100000);
        idle();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void answersAfterAScrollRemoveTheirOwnRow() {
        // Eight unpaid and eight awaiting-receipt orders on a short screen, so a long scroll makes
        // the first cards' holders show other orders.
        for (int i = 1; i <= 8; i++) {
            closable("" + i, "店" + i);
            button(store.addOrder("r" + i, 3, "收" + i, "碗"), 6, "确认收货");
        }
        store.install();
        WaitPaymentFragment unpaid = tab(open(1), WaitPaymentFragment.class);
        press(unpaid, "店1", "取消订单");
        // Clicks without idling, so the close answer is still queued when scrollAway runs; order
        // 1's row must still be the one removed although its holder now shows another order.
        text(closeSheet().findViewById(R.id.layout_tips), "不想买了").performClick();
        scrollAway(unpaid);
        assertEquals(List.of("2", "3", "4", "5", "6", "7", "8"), orderIds(unpaid));

        OrderCenterActivity activity = open(3);
        WaitReceiveFragment receipt = tab(activity, WaitReceiveFragment.class);
        press(receipt, "收1", "确认收货");
        ((CommonDialog) dialog(activity, CommonDialog.TAG)).getView().findViewWithTag("dialog_common").performClick();
        // The confirm click above also skipped idling, so its answer arrives only after this
        // scroll, and order r1 must be the row removed.
        scrollAway(receipt);
        assertEquals(List.of("r2", "r3", "r4", "r5", "r6", "r7", "r8"), orderIds(receipt));
    }
}
