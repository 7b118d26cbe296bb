/*
 * Inflates a two-text row once in the constructor and fills both texts on each setItem call.
 */
package com.jalnelix.android.wdb.order.ui.orderdetail;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.android.wdb.order.R;

/**
 * A name / amount row of the price detail; the order total is shown bold.
 */
public class OrderExemptionView extends LinearLayout {
    private final TextView nameText;
    private final TextView amountText;

    public OrderExemptionView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.wdb_order_view_exemption, this);
        nameText = findViewById(R.id.txt_left);
        amountText = findViewById(R.id.txt_right);
    }

    public void setItem(String name, String amount, boolean bold) {
        nameText.setText(name);
        amountText.setText(amount);
        // The typeface is set in both the bold and the normal case, so a row reused for a plain
        // item loses the bold of an earlier total.
        Typeface typeface = bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
        nameText.setTypeface(typeface);
        amountText.setTypeface(typeface);
    }
}
