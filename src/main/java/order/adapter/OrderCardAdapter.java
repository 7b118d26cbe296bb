package order.adapter;

import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.order.model.CardTypeInterface;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;


/**
 * Order-card adapter that adds no binding of its own: convert and bindViewHolder both end in the
 * parent order.card.OrderCardAdapter's binding. Construction also registers the instance with the
 * WDMessager singleton.
 */
public class OrderCardAdapter extends order.card.OrderCardAdapter {


    /**
     * Every item must implement CardTypeInterface; any other item fails the cast to it.
     */
    @Override
    protected void convert(BaseViewHolder helper, CardTypeInterface item, int position) {
        bindViewHolder(helper, item, position);
    }

    public OrderCardAdapter(WdRecyclerView wdRecyclerView) {
        super(wdRecyclerView);
        WDMessager.getInstance().register(this);
    }


    @Override
    protected void bindViewHolder(final BaseViewHolder cardHolder, CardTypeInterface cardTypeInterface, int position) {
        // Every card goes to the parent unchanged, unlike EmptyResultCardAdapter, which intercepts
        // type 1002.
        super.bindViewHolder(cardHolder, cardTypeInterface, position);
    }
}
