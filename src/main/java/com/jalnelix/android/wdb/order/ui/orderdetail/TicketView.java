/*
 * Inflates the ticket row once and fills it on each bind call from a zero-based index and one
 * Encode.
 */
package com.jalnelix.android.wdb.order.ui.orderdetail;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.model.response.detail.Encode;

/**
 * One voucher code of an e-ticket: its number, the code and its state.
 */
public class TicketView extends LinearLayout {
    private final TextView indexText;
    private final TextView codeText;
    private final TextView statusText;

    public TicketView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.wdb_order_view_ticket, this);
        indexText = findViewById(R.id.tv_order);
        codeText = findViewById(R.id.text);
        statusText = findViewById(R.id.tv_item_desc);
    }

    public void bind(int index, Encode code) {
        // The index is zero-based, so index 0 is shown as 券码1：.
        indexText.setText("券码" + (index + 1) + "：");
        codeText.setText(code.code);
        // An empty or null status description falls back to the valid time.
        statusText.setText(TextUtils.isEmpty(code.statusDesc) ? code.validTime : code.statusDesc);
        // Codes that can still be used (status 0 or 10) stand out; used or refunded ones are grey,
        // as on the QR pages.
        boolean usable = code.status == 0 || code.status == 10;
        codeText.setTextColor(usable ? Color.parseColor("#333333") : Color.parseColor("#BBBBBB"));
        // Colour and strike-through are set for both outcomes, so a reused row drops the grey and
        // the line once its code is usable.
        codeText.getPaint().setStrikeThruText(!usable);
    }
}
