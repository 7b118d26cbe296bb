/*
 * Builds a centered grey "no more" label for the end of a RecyclerView list, spanning the full
 * width with vertical padding.
 */
package com.jalnelix.android.wdb.order.ui;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.lib.utils.DensityUtils;

public class FootViewCreator {
    public static TextView getFootView(Context context) {
        TextView footView = new TextView(context);
        footView.setText("~ 没有更多了 ~");
        // RecyclerView.LayoutParams fit the view for use as a direct RecyclerView child; the width
        // fills the parent and the height wraps the text.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        footView.setLayoutParams(layoutParams);
        footView.setGravity(Gravity.CENTER);
        footView.setTextSize(12);
        int padding = DensityUtils.dip2px(context, 15);
        footView.setPadding(0, padding, 0, padding);
        // ARGB value with full alpha, giving an opaque medium grey.
        footView.setTextColor(0xFF9E9E9E);
        return footView;
    }
}
