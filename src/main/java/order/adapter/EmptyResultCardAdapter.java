/*
 * Binds order cards exactly as the parent order.card.OrderCardAdapter does, except that a card
 * whose type is 1002 gets a fixed empty-result description. The instance registers itself with the
 * WDMessager singleton on construction, and convert just forwards to bindViewHolder.
 */
package order.adapter;

import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.order.model.CardTypeInterface;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import order.holder.EmptyStateViewHolder;

public class EmptyResultCardAdapter extends order.card.OrderCardAdapter {

    @Override
    protected void convert(BaseViewHolder helper, CardTypeInterface item, int position) {
        bindViewHolder(helper, item, position);
    }

    public EmptyResultCardAdapter(WdRecyclerView wdRecyclerView) {
        super(wdRecyclerView);
        WDMessager.getInstance().register(this);
    }

    @Override
    protected void bindViewHolder(final BaseViewHolder cardHolder, final CardTypeInterface cardTypeInterface, final int position) {

        // card type 1002 is the empty-result card
        if (mData.get(position).getCardType() == 1002) {
            // The cast relies on the holder for type 1002 being an EmptyStateViewHolder; the text
            // is a fixed "no suitable orders found" message.
            EmptyStateViewHolder emptyStateViewHolder = (EmptyStateViewHolder) cardHolder;
            emptyStateViewHolder.bindDescription("没有找到合适的订单");
        } else {
            super.bindViewHolder(cardHolder, cardTypeInterface, position);
        }

    }
}
