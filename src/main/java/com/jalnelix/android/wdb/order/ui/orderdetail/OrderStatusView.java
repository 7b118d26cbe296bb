/*
 * Inflates a single text once and recolours it on each setStatus call.
 */
package com.jalnelix.android.wdb.order.ui.orderdetail;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.android.wdb.order.R;

/**
 * The header of one presale stage in the price detail, red when it is the current stage.
 */
public class OrderStatusView extends LinearLayout {
    private final TextView statusText;

    public OrderStatusView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.wdb_order_view_status, this);
        statusText = findViewById(R.id.status_name);
    }

    public void setStatus(String stageName, boolean isCurrentStage) {
        statusText.setText(stageName);
        // The colour is set in both cases, so a reused header turns grey again when its stage is
        // no longer current.
        statusText.setTextColor(isCurrentStage ? Color.parseColor("#FF4444") : Color.parseColor("#999999"));
    }
}
