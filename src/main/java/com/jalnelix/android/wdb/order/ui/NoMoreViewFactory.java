/*
 * Builds the footer text view for the end of a RecyclerView list: full width, centered 12 sp text
 * with 15 dp of padding above and below.
 */
package com.jalnelix.android.wdb.order.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.utils.DensityUtils;

public class NoMoreViewFactory {

  public static TextView createNoMoreView(Context context) {
    TextView textView = new TextView(context);
    textView.setText("~ 没有更多了 ~");
    // RecyclerView.LayoutParams are the type a RecyclerView expects for its item views.
    textView.setLayoutParams(new RecyclerView.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    textView.setGravity(Gravity.CENTER);
    // The one-argument setTextSize uses sp units.
    textView.setTextSize(12);
    int dip15 = DensityUtils.dip2px(context, 15);
    textView.setPadding(0, dip15, 0, dip15);
    textView.setTextColor(0xFF9E9E9E);
    return textView;
  }

}
