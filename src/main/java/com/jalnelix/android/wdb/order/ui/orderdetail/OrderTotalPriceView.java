/*
 * Inflates a label and amount pair once; setItem writes both texts and changes nothing else, so
 * the styling comes from the layout alone.
 */
package com.jalnelix.android.wdb.order.ui.orderdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.android.wdb.order.R;

/**
 * The amount paid (or a stage's total) at the foot of the price detail.
 */
public class OrderTotalPriceView extends LinearLayout {
    private final TextView nameText;
    private final TextView amountText;

    public OrderTotalPriceView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.wdb_order_view_total_price, this);
        nameText = findViewById(R.id.txt_left);
        amountText = findViewById(R.id.txt_right);
    }

    /**
     * Both values are shown exactly as given; nothing here formats the amount.
     */
    public void setItem(String name, String amount) {
        nameText.setText(name);
        amountText.setText(amount);
    }
}
