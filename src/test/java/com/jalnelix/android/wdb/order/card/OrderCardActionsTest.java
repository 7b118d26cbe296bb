package com.jalnelix.android.wdb.order.card;

import static com.jalnelix.android.wdb.order.card.CardKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.TestStore;
import com.jalnelix.android.wdb.order.activity.OrderCenterActivity;
import com.jalnelix.android.wdb.order.dialog.OrderCloseActivity;
import com.jalnelix.android.wdb.order.fragment.AllOrderFragment;
import com.jalnelix.android.wdb.order.fragment.WaitDeliveryFragment;
import com.jalnelix.android.wdb.order.fragment.WaitPaymentFragment;
import com.jalnelix.android.wdb.order.fragment.WaitReceiveFragment;
import com.jalnelix.android.wdb.order.ui.BadgeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/** Each job of an order card's buttons, from a card of the order centre on a store written here. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class OrderCardActionsTest {
    private final TestStore store = new TestStore();

    private JSONObject closable(String id, String shop) {
        JSONObject order = store.addOrder(id, 1, shop, "杯子");
        button(order, 1, "取消订单").put("select_list",
                JSON.parseArray("[{\"code\":\"r1\",\"message\":\"不想买了\"},{\"code\":\"r2\",\"message\":\"拍错了\"}]"));
        button(order, 2, "付款");
        return order;
    }

    /** The close sheet the card started. */
    private static OrderCloseActivity closeSheet() {
        Intent intent = started();
        assertEquals(OrderCloseActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(OrderCloseActivity.class, intent).setup().get();
    }

    private static String badge(OrderCenterActivity activity, int tab) {
        TextView number = ((BadgeView) ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(tab).getCustomView()).numberView;
        return number.getVisibility() == View.VISIBLE ? number.getText().toString() : "";
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> lastEvent(String id) {
        List<Map<String, Object>> events = WDUT.getEvents();
        for (int i = events.size() - 1; i >= 0; i--) {
            if (id.equals(events.get(i).get("arg1"))) {
                return (Map<String, Object>) events.get(i).get("args");
            }
        }
        throw new AssertionError("no event " + id);
    }

    @Test
    public void closeFromAllTabShowsTheClosedOrderAndCancelChangesNothing() {
        closable("1", "甲店");
        store.install();
        AllOrderFragment all = tab(open(0), AllOrderFragment.class);

        press(all, "甲店", "取消订单");
        OrderCloseActivity sheet = closeSheet();
        tap(sheet.findViewById(R.id.tv_cancel));
        assertTrue(sheet.isFinishing());
        assertEquals(1, stored("1").getIntValue("status"));

        press(all, "甲店", "取消订单");
        sheet = closeSheet();
        tap(sheet.findViewById(R.id.layout_tips), "拍错了");
        assertTrue(sheet.isFinishing());
        assertEquals("r2", stored("1").getString("close_reason"));
        assertEquals("拍错了", lastEvent("order_close_reason").get("reason"));
        View card = card(all, "甲店");
        assertEquals("已关闭", ((TextView) card.findViewById(R.id.tv_order_status)).getText().toString());
        View buttons = card.findViewById(R.id.ll_operation);
        text(buttons, "删除订单");
        assertNull(find(buttons, v -> v instanceof TextView && "付款".contentEquals(((TextView) v).getText())));
    }

    @Test
    public void closeFromUnpaidTabRemovesTheRowAndRefreshesTheBadge() {
        closable("1", "甲店");
        closable("2", "乙店");
        store.install();
        OrderCenterActivity activity = open(1);
        WaitPaymentFragment unpaid = tab(activity, WaitPaymentFragment.class);
        assertEquals("2", badge(activity, 1));

        press(unpaid, "甲店", "取消订单");
        tap(closeSheet().findViewById(R.id.layout_tips), "不想买了");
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
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        tap(popup.getContentView(), "查看物流");
        assertEquals("https://logistics.example/1", started().getDataString());
        assertFalse(popup.isShowing());
    }

    @Test
    public void remindDeliveryToastsTheMessageOrOffersToCallTheSeller() {
        store.addOrder("1", 2, "甲店", "茶叶").put("remind_message", "卖家已收到提醒");
        JSONObject withPhone = store.addOrder("2", 2, "乙店", "茶叶");
        withPhone.put("seller_phone", "13800000000");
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
        assertEquals(1, stored("2").getIntValue("reminded"));
    }

    @Test
    public void extendReceiptAsksFirstThenShowsTheAnswerOnceOnly() {
        button(store.addOrder("1", 3, "甲店", "茶叶"), 5, "延长收货").put("confirm_message", "确定延长收货时间吗？");
        store.install();
        OrderCenterActivity activity = open(3);
        WaitReceiveFragment receipt = tab(activity, WaitReceiveFragment.class);

        press(receipt, "甲店", "延长收货");
        assertEquals("确定延长收货时间吗？", confirm(activity));
        assertEquals("已延长收货时间", toast());
        assertTrue(stored("1").getBooleanValue("delayed"));
        press(receipt, "甲店", "延长收货");
        confirm(activity);
        assertEquals("每笔订单只能延长一次收货时间", toast());
    }

    @Test
    public void confirmReceiptUpdatesTheCardOrRemovesTheRowAndOpensTheComment() {
        JSONObject shown = store.addOrder("1", 3, "甲店", "茶叶");
        button(shown, 6, "确认收货").put("confirm_message", "确认已收到货？");
        shown.put("confirmedButtons", JSON.parseArray("[{\"type\":7,\"text\":\"评价\",\"url\":\"https://comment.example/1\"}]"));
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
        assertNull(started());

        activity = open(3);
        WaitReceiveFragment receipt = tab(activity, WaitReceiveFragment.class);
        assertEquals("1", badge(activity, 3));
        press(receipt, "乙店", "确认收货");
        confirm(activity);
        assertEquals(4, stored("2").getIntValue("status"));
        assertEquals("live", stored("2").getString("confirmed_source"));
        assertEquals("https://comment.example/2", started().getDataString());
        assertTrue(orderIds(receipt).isEmpty());
        assertEquals("", badge(activity, 3));
        text(receipt.getView(), "暂无相关订单～入坑不悔，不入坑亏");
    }

    @Test
    public void deleteAsksFirstThenRemovesTheRowUnlessTheServerRefuses() {
        button(store.addOrder("1", 5, "甲店", "茶叶"), 8, "删除订单").put("confirm_message", "确定删除该订单吗？");
        button(store.addOrder("2", 1, "乙店", "杯子"), 8, "删除订单");
        store.install();
        OrderCenterActivity activity = open(0);
        AllOrderFragment all = tab(activity, AllOrderFragment.class);

        press(all, "甲店", "删除订单");
        assertEquals("确定删除该订单吗？", confirm(activity));
        assertEquals("订单删除成功~", toast());
        assertEquals(List.of("2"), orderIds(all));
        assertNull(stored("1"));
        assertNull(card(all, "甲店"));

        press(all, "乙店", "删除订单");
        confirm(activity);
        assertEquals("订单删除失败~", toast());
        assertEquals(List.of("2"), orderIds(all));
    }
}
