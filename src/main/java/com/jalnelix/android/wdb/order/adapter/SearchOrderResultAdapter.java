/*
 * Shows order search results. Rows with card type 4 display an empty-result view with a not-found
 * message and image, and every other row is bound by BaseOrderAdapter.
 */
package com.jalnelix.android.wdb.order.adapter;

import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.adapter.center.BaseOrderAdapter;
import com.jalnelix.android.wdb.order.adapter.viewholder.OrderEmptyViewHolder;
import com.jalnelix.android.wdb.order.model.CommodityItem;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

public class SearchOrderResultAdapter extends BaseOrderAdapter {
    @Override
    protected void convert(BaseViewHolder helper, CommodityItem item, int position) {
        // The cast holds only when the holder made for card type 4 is an OrderEmptyViewHolder.
        switch (mData.get(position).getCardType()){
            case 4:
                ((OrderEmptyViewHolder) helper).setData("没有找到合适的订单", R.drawable.wdb_order_no_search_order);
                break;
            default:
                super.convert(helper, item, position);
                break;
        }
    }
}
