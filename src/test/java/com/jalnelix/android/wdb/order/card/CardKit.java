/*
 * Static helpers that drive the order centre under Robolectric. open starts OrderCenterActivity
 * from a deep-link intent and idles the main looper, tab picks a fragment, and card and press find
 * a shop's card by its shop-name view and click a button inside it. confirm reads and accepts the
 * common dialog. Every tap idles the looper, so posted work and server answers land before the
 * next assertion. Lookups go through find, which skips hidden views, so a hidden button counts as
 * absent. Outcomes are read from the shadow application's started intents, the latest toast and
 * OrderStore.current().
 */
package com.jalnelix.android.wdb.order.card;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalnelix.android.lib.protocol.thor.server.OrderStore;
import com.jalnelix.android.wdb.business.ui.origin.CommonDialog;
import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.activity.OrderCenterActivity;
import com.jalnelix.android.wdb.order.model.CardTypeInterface;
import com.jalnelix.android.wdb.order.model.response.BuyerOrderResponse;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Drives the order centre in tests: opens a tab, finds cards, buttons and dialogs, reads what went out. */
final class CardKit {
    private CardKit() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Adds a button to an order of the store. */
    static JSONObject button(JSONObject order, int type, String text) {
        JSONObject button = new JSONObject();
        button.put("type", type);
        button.put("text", text);
        // Throws a NullPointerException when the order has no buttons array; TestStore.addOrder
        // always creates one.
        order.getJSONArray("buttons").add(button);
        return button;
    }

    /** The order as the stand-in server now has it (null once deleted). */
    static JSONObject stored(String orderId) {
        // Reads OrderStore.current(), so it shows the server's changes after calls, not the JSON
        // the test built before install.
        return OrderStore.current().order(orderId);
    }

    /** Runs the main looper, frames included. */
    static void idle() {
        // idleFor moves the clock 50 ms forward instead of only running what is due now, so short
        // delayed posts such as frame callbacks also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The order centre opened by the host on the tab "type". */
    static OrderCenterActivity open(int type) {
        // The tab index goes in as the type query parameter of the deep link. setClass pins the
        // intent to the activity, so it starts without intent resolution.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("weidianbuyer://wdb/order_center?type=" + type));
        intent.setClass(app(), OrderCenterActivity.class);
        // setup() takes the activity through create, start, resume and visible; the idle
        // afterwards lets the first list load answer and bind.
        OrderCenterActivity activity = Robolectric.buildActivity(OrderCenterActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static <T extends Fragment> T tab(FragmentActivity activity, Class<T> type) {
        // Returns the first attached fragment of that class; when none is attached, the
        // AssertionError names the missing class.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** Ids of the orders the tab's list holds, in order. */
    static List<String> orderIds(Fragment tab) {
        List<String> ids = new ArrayList<>();
        // Reads the adapter's data rather than the bound views, so rows scrolled off screen still
        // count.
        for (Object card : ((WdRecyclerView) tab.getView().findViewById(R.id.rcv_content)).getAdapter().getData()) {
            // Card type 1000 selects order rows; entries of any other card type are skipped.
            if (card instanceof BuyerOrderResponse && ((CardTypeInterface) card).getCardType() == 1000) {
                ids.add(((BuyerOrderResponse) card).getOrder_id());
            }
        }
        return ids;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Predicate<View> test) {
        // A view that isn't VISIBLE, including INVISIBLE, ends the search for its whole subtree,
        // so nothing hidden is ever returned.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Depth first, parent before children; the first match in child order wins.
        if (test.test(root)) {
            return (T) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), test);
            if (found != null) {
                return (T) found;
            }
        }
        return null;
    }

    static TextView text(View root, String text) {
        // contentEquals compares the displayed CharSequence character by character, so styled or
        // non-String text still matches; a miss fails with the text in the message.
        TextView view = find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
        assertNotNull("no visible \"" + text + "\"", view);
        return view;
    }

    /** The card of the shop's order in the tab, or null. */
    static View card(Fragment tab, String shop) {
        // Climbs from the visible shop-name view to the ancestor whose parent is the RecyclerView,
        // which is the row's root. Returns null when no visible card shows that shop.
        View view = find(tab.getView(), v -> v.getId() == R.id.tv_shop_name && shop.contentEquals(((TextView) v).getText()));
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    static void tap(View view) {
        view.performClick();
        // Idling after the click lets its handlers and any answer they post run before the caller
        // checks anything.
        idle();
    }

    static void tap(View root, String text) {
        tap(text(root, text));
    }

    /** Taps a button of the shop's card. */
    static void press(Fragment tab, String shop, String button) {
        View card = card(tab, shop);
        assertNotNull("no card of " + shop, card);
        // Searches only the card's operation bar, so a view with the same text elsewhere on the
        // card can't match.
        tap(card.findViewById(R.id.ll_operation), button);
    }

    static Intent started() {
        // Pops the next started intent, so each call consumes one; it returns null once nothing
        // more was started.
        return shadowOf(app()).getNextStartedActivity();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static <T extends DialogFragment> T dialog(FragmentActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Returns the fragment only while its dialog exists and is showing, so a dismissed dialog
        // reads as null.
        return fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                && ((DialogFragment) fragment).getDialog().isShowing() ? (T) fragment : null;
    }

    /** The confirm dialog's body, after which its main button is tapped. */
    static String confirm(FragmentActivity activity) {
        CommonDialog dialog = dialog(activity, CommonDialog.TAG);
        assertNotNull("no confirm dialog", dialog);
        // Reads the body before tapping, because tapping the main button dismisses the dialog;
        // both views are found by tag, not by id.
        String body = ((TextView) dialog.getView().findViewWithTag("dialog_body")).getText().toString();
        tap(dialog.getView().findViewWithTag("dialog_common"));
        return body;
    }
}
