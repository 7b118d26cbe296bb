/*
 * Shows an empty-state row with a message and icon chosen by the caller.
 */
package com.jalnelix.android.wdb.order.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelix.android.wdb.order.R;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

public class OrderEmptyViewHolder extends BaseViewHolder {

    private ImageView desIv;
    private TextView desTv;

    public OrderEmptyViewHolder(View itemView) {
        super(itemView);
        desIv = (ImageView) itemView.findViewById(R.id.des_iv);
        desTv = (TextView) itemView.findViewById(R.id.des_tv);
    }

    /**
     * iconRes is a resource id passed straight to setImageResource; textDes replaces any text set
     * before.
     */
    public void setData(String textDes, int iconRes){
        desTv.setText(textDes);
        desIv.setImageResource(iconRes);
    }

}
