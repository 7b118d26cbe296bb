/*
 * Holds a header row whose content comes only from its layout; setData binds nothing.
 */
package com.jalnelix.android.wdb.order.adapter.viewholder;

import android.view.View;

import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

public class GuessLikeHeadHolder extends BaseViewHolder {

    public GuessLikeHeadHolder(View itemView) {
        super(itemView);
    }

    public void setData() {
    }
}
