/*
 * show follows the route the host would take for a URL, builds the activity this starts under
 * Robolectric, and runs the main looper so loading can finish. collect then gathers the visible
 * texts, and each one's left edge, middle and bottom are recorded. The texts are sorted by middle
 * and then left edge, and cut into rows, which print writes out left to right.
 */
package com.jalnelix.android.wdb.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.wdb.route.RouteUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Not a test (surefire's default includes skip it; README "Opening a screen"): opens the URL of the
 * system property "example.url" (default weidianbuyer://wdb/order_center) as the host does, through
 * RouteUtils, builds the activity that this starts, lets the stand-in server answer, and prints the
 * texts that the screen shows, top to bottom, one screen row a line. The screen is phone-wide and
 * tall enough for the sample's cards; the store is the one of "wdb.order.store" (unset: the sample).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ScreenExample {
    @Test
    public void show() throws Exception {
        String url = System.getProperty("example.url", "weidianbuyer://wdb/order_center");
        Application app = RuntimeEnvironment.getApplication();
        // A URL that RouteUtils does not accept stops the run with an exception naming it.
        if (!RouteUtils.route(app, url)) throw new IllegalArgumentException("no route for " + url);
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent.getComponent() == null) {
            System.out.println("host page, not a module screen: " + intent.getData());
            return;
        }
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume and makes it visible, so its
        // views are laid out and have screen positions.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Three idle steps of one second each run every task posted to the main looper that falls
        // due within about three simulated seconds, delayed ones included.
        for (int i = 0; i < 3; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        List<TextView> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Map<TextView, int[]> at = new HashMap<>();
        for (TextView t : texts) {
            int[] xy = new int[2];
            t.getLocationOnScreen(xy);
            // Each entry holds the left x, the vertical middle and the bottom on screen.
            at.put(t, new int[] {xy[0], xy[1] + t.getHeight() / 2, xy[1] + t.getHeight()});
        }
        // by the middle of each text, top to bottom; a row runs until a middle falls below its first text
        texts.sort(Comparator.comparingInt((TextView t) -> at.get(t)[1]).thenComparingInt(t -> at.get(t)[0]));
        System.out.println("== " + url + " -> " + screen.getSimpleName());
        List<TextView> row = new ArrayList<>();
        for (TextView t : texts) {
            // For example, if a row's first text has middle 100 and bottom 120, a text with middle
            // 115 joins it, while one with middle 120 or more closes the row and starts the next.
            if (!row.isEmpty() && at.get(t)[1] >= at.get(row.get(0))[2]) {
                print(row, at);
                row.clear();
            }
            row.add(t);
        }
        // The last row has no later text to close it, so it is printed here.
        if (!row.isEmpty()) print(row, at);
    }

    /** One screen row: its texts left to right. */
    private static void print(List<TextView> row, Map<TextView, int[]> at) {
        row.sort(Comparator.comparingInt(t -> at.get(t)[0]));
        StringBuilder sb = new StringBuilder();
        for (TextView t : row) {
            if (sb.length() > 0) sb.append("  |  ");
            // Line breaks become spaces so each screen row stays one output line.
            sb.append(t.getText().toString().replace('\n', ' ').trim());
        }
        System.out.println(sb);
    }

    /** The shown TextViews (buttons too) with text, at least partly on the screen. */
    private static void collect(View view, List<TextView> out) {
        // A view that is not VISIBLE is skipped with its whole subtree, since none of its children
        // can show.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            // getGlobalVisibleRect returns false for a text wholly clipped or off the screen, so
            // only texts at least partly shown are kept.
            if (!t.getText().toString().trim().isEmpty() && t.getGlobalVisibleRect(new Rect())) out.add(t);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
