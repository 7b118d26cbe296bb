package com.jalnelix.android.wdb.order.card;

import static com.jalnelix.android.wdb.order.card.CardKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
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
import com.jalnelix.android.wdb.order.fragment.WaitPaymentFragment;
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
}
