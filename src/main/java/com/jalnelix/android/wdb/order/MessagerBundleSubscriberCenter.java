/*
 * Keeps a static registry that maps each message topic name to the list of Subscriber entries that
 * should receive it. The static block fills the registry once, when the class is first loaded, so
 * every topic below is registered before any caller can reach get. Each entry pairs a receiving
 * class with the name of the method to call, that method's parameter types, the topic and
 * ThreadMode.POST. put appends to a topic's list, and get hands the list back for dispatch.
 */
package com.jalnelix.android.wdb.order;

import androidx.annotation.Keep;

import com.jalnelix.android.messager.core.Subscriber;
import com.jalnelix.android.messager.core.WDMessage;
import com.jalnelix.android.messager_annotation.ThreadMode;
import com.jalnelix.android.wdb.order.activity.OrderCenterActivity;
import com.jalnelix.android.wdb.order.activity.OrderDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import order.adapter.EmptyResultCardAdapter;
import order.card.ConfirmOrderAdapter;
import order.card.MergeOrderAdapter;

/**
 * topic - subscriber bundle
 */
@Keep
public class MessagerBundleSubscriberCenter {

  /**
   * Topic name to subscribers, in the order they were registered; a topic has a key only once put
   * has accepted at least one subscriber for it.
   */
  private static final Map<String, List<Subscriber>> SUBSCRIBERS = new HashMap<>();

  static {
    //batch creation

    put("event_commodity_negative",
        Subscriber.create(order.card.OrderCardAdapter.class)
            .setMethodSubscriber("removeNegativeCommodity", new Class[] { WDMessage.class },
                "event_commodity_negative", ThreadMode.POST));

    // A repeated topic does not replace the earlier entry: put appends to the list that already
    // exists for the key.
    put("event_commodity_negative",
        Subscriber.create(MergeOrderAdapter.class).setMethodSubscriber("removeNegativeCommodity",
            new Class[] { WDMessage.class }, "event_commodity_negative",
            ThreadMode.POST));

    put("event_commodity_negative",
        Subscriber.create(ConfirmOrderAdapter.class).setMethodSubscriber(
            "removeNegativeCommodity", new Class[] { WDMessage.class }, "event_commodity_negative",
            ThreadMode.POST));

    // This class is order.adapter.OrderCardAdapter, a separate type from the
    // order.card.OrderCardAdapter used above, which is why both are written with their full
    // package names.
    put("event_commodity_negative",
        Subscriber.create(order.adapter.OrderCardAdapter.class).setMethodSubscriber(
            "removeNegativeCommodity", new Class[] { WDMessage.class },
            "event_commodity_negative", ThreadMode.POST));

    put("event_commodity_negative",
        Subscriber.create(EmptyResultCardAdapter.class)
            .setMethodSubscriber("removeNegativeCommodity", new Class[] { WDMessage.class },
                "event_commodity_negative", ThreadMode.POST));

    // Here the parameter-type array is empty, while the commodity and coupon entries pass
    // WDMessage.
    put("notify_order_num_change",
        Subscriber.create(OrderCenterActivity.class)
            .setMethodSubscriber("refreshOrdersNum", new Class[] {},
                "notify_order_num_change", ThreadMode.POST));

    // The same method name is registered for both activities under this topic, so one message
    // reaches both classes.
    put("order_period_refresh",
        Subscriber.create(OrderCenterActivity.class)
            .setMethodSubscriber("refreshPeriodOrderAfterResume", new Class[] {},
                "order_period_refresh", ThreadMode.POST));

    put("order_period_refresh",
        Subscriber.create(OrderDetailActivity.class)
            .setMethodSubscriber("refreshPeriodOrderAfterResume", new Class[] {},
                "order_period_refresh", ThreadMode.POST));

    put("order_refresh",
        Subscriber.create(OrderCenterActivity.class)
            .setMethodSubscriber("refreshOrderAfterResume", new Class[] {}, "order_refresh",
                ThreadMode.POST));

    put("order_refresh", Subscriber.create(OrderDetailActivity.class)
        .setMethodSubscriber("refreshOrderAfterResume", new Class[] {},
            "order_refresh", ThreadMode.POST));

    put("coupon_card_update",
        Subscriber.create(order.card.OrderCardAdapter.class).setMethodSubscriber("updateCouponCard",
            new Class[] { WDMessage.class }, "coupon_card_update",
            ThreadMode.POST));

    put("coupon_card_update",
        Subscriber.create(MergeOrderAdapter.class).setMethodSubscriber(
            "updateCouponCard", new Class[] { WDMessage.class }, "coupon_card_update",
            ThreadMode.POST));

    put("coupon_card_update",
        Subscriber.create(ConfirmOrderAdapter.class).setMethodSubscriber("updateCouponCard",
            new Class[] { WDMessage.class }, "coupon_card_update",
            ThreadMode.POST));

    put("coupon_card_update",
        Subscriber.create(order.adapter.OrderCardAdapter.class).setMethodSubscriber("updateCouponCard",
            new Class[] { WDMessage.class }, "coupon_card_update",
            ThreadMode.POST));

    put("coupon_card_update",
        Subscriber.create(EmptyResultCardAdapter.class).setMethodSubscriber("updateCouponCard",
            new Class[] { WDMessage.class }, "coupon_card_update",
            ThreadMode.POST));
  }

  /**
   * Get subscribers by topic
   */
  public static List<Subscriber> get(String key) {
    // Returns null for a topic that was never registered. It returns the stored list itself, so a
    // caller that changes it changes the registry.
    return SUBSCRIBERS.get(key);
  }

  /**
   * Put subscriber by topic into {@link #SUBSCRIBERS}
   */
  public static void put(String key, Subscriber subscriber) {
    // Null or empty keys and null subscribers are dropped without any error.
    if (key == null || key.length() == 0 || subscriber == null) {
      return;
    }
    // For example, the first put for "order_refresh" creates a one-element list. The second put,
    // with a different subscriber, appends to it and leaves two entries.
    List<Subscriber> subscribers = SUBSCRIBERS.get(key);
    if (subscribers == null) {
      subscribers = new ArrayList<>();
      subscribers.add(subscriber);
      SUBSCRIBERS.put(key, subscribers);
    } else if (!subscribers.contains(subscriber)) {
      subscribers.add(subscriber);
    }

  }
}
