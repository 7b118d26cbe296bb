/*
 * Shows the user's point balance and its approximate cash value, with a button that opens a page
 * about spending points.
 */
package com.jalnelix.android.wdb.order.adapter.viewholder;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.model.response.VpointInfoResponse;
import com.jalnelix.android.wdb.route.RouteUtils;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

public class VpointInfoViewHolder extends BaseViewHolder {

    /**
     * Taken from itemView in the constructor and used for routing when the button is tapped.
     */
    private Context mContext;

    private TextView txtContent;
    private Button btnSpend;

    public VpointInfoViewHolder(View itemView) {
        super(itemView);
        txtContent = (TextView) itemView.findViewById(R.id.txt_show_credit_content);
        btnSpend = (Button) itemView.findViewById(R.id.button_show_credit_spend);
        mContext = itemView.getContext();
    }

    public void setData(final VpointInfoResponse item) {

        // %1$s receives getVpoint() and %2$s receives getDeduction(), both bold in the same color.
        // Html.fromHtml turns the markup into styled text, so a balance of 500 worth 5 reads "你有
        // 500 积分，大约可抵 5 元".
        String format = "<html><body>你有 <font color=\"#BD8543\" ><b>%1$s</b></font> 积分，大约可抵 <font color=\"#BD8543\"><b>%2$s</b></font> 元</body></html>";
        String html = String.format(format, "" + item.getVpoint(), "" + item.getDeduction());
        txtContent.setText(Html.fromHtml(html));

        // The route is getWeex() with getUrl() appended as the downgradeUrl query parameter.
        btnSpend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //V点用途
                RouteUtils.route(mContext, item.getWeex() + "?downgradeUrl=" + item.getUrl());
            }
        });
    }

}
