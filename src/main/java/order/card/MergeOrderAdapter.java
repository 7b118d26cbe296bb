/*
 * Adds merged-payment selection and its own close flow to the order list. Selection state lives in
 * two places: the selected flag of each BuyerOrderResponse, which getSelectedOrderIds reads, and
 * selectedCount, which hasSelectedOrders and the listener calls follow, so any code that flips a
 * flag must move the count too. Closing an order goes through a reason picker, then the close
 * request; the row, and with it its selection, leaves the list only after the server answers with
 * success.
 */
package order.card;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.dialog.OrderDialogLauncher;
import com.jalnelix.android.wdb.order.model.CardTypeInterface;
import com.jalnelix.android.wdb.order.model.request.BuyerCloseOrderRequest;
import com.jalnelix.android.wdb.order.model.response.BuyerOrderResponse;
import com.jalnelix.android.wdb.order.model.response.CloseOrderResponse;
import com.jalnelix.android.wdb.order.thor.service.OrderService;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import order.util.AppUtil2;
import order.holder.OrderListViewHolder;

/**
 * Order list variant where order cards (1000) show a selection box for merged payment.
 * selectedCount counts the selected orders, from each new list and then by clicks and closes, so
 * the listener hears only when the selection goes from none to some and back.
 */
public class MergeOrderAdapter extends OrderCardAdapter {

    /**
     * May stay null; every call site checks it before use.
     */
    SelectionListener selectionListener;
    private int selectedCount;

    public MergeOrderAdapter(WdRecyclerView recyclerView) {
        super(recyclerView);
        this.selectedCount = 0;
        WDMessager.getInstance().register(this);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1000:
                return new MergeOrderViewHolder(getItemView(R.layout.wdb_order_item_list_order, parent));
            default:
                return super.onCreateDefViewHolder(parent, viewType);
        }
    }

    @Override
    protected void bindViewHolder(BaseViewHolder holder, CardTypeInterface item, int position) {
        if (mData.get(position).getCardType() != 1000) {
            super.bindViewHolder(holder, item, position);
            return;
        }
        ((MergeOrderViewHolder) holder).bind((BuyerOrderResponse) item, position, this);
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void setNewData(List<CardTypeInterface> data) {
        // The count restarts from the new list, so models arriving with selected already true
        // are counted.
        super.setNewData(data);
        // For example, a new list with three order cards of which two arrive selected gives a
        // count of 2. The listener is not called here, even if the count moves between none and
        // some.
        this.selectedCount = getSelectedOrderIds().size();
    }

    /**
     * Builds a fresh list on each call, in list order, from every BuyerOrderResponse whose
     * selected flag is set; other card types are skipped and no selection gives an empty list.
     */
    public List<String> getSelectedOrderIds() {
        List<String> orderIds = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i) instanceof BuyerOrderResponse) {
                if (((BuyerOrderResponse) mData.get(i)).selected) {
                    orderIds.add(((BuyerOrderResponse) mData.get(i)).getOrder_id());
                }
            }
        }
        return orderIds;
    }

    /**
     * Reads the counter, not the models' selected flags.
     */
    public boolean hasSelectedOrders() {
        return selectedCount > 0;
    }

    /**
     * Every order card shows the selection box; only cards the server marks mergeable react to it.
     */
    private class MergeOrderViewHolder extends OrderListViewHolder {

        public MergeOrderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(final BuyerOrderResponse response, final int position, OrderCardAdapter adapter) {
            // The base bind runs first, so the selection box settings below override whatever it
            // set.
            super.bind(response, position, adapter);
            selectView.setVisibility(View.VISIBLE);
            // Holders are recycled, so both branches set the icon and the click listener; a
            // non-mergeable card clears any listener left from an earlier card.
            if (response.getCan_merge_order() == 1) {
                updateCheckIcon(selectView, response.selected);

                selectView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The old state decides the direction. From 0 selected, a click on an
                        // unselected card raises the count to 1 and calls the listener with true;
                        // a second card takes it to 2 with no call. Unselecting one gives 1, no
                        // call; unselecting the last gives 0 and a call with false.
                        boolean selected = response.selected;
                        response.selected = !selected;
                        if (!selected) {
                            selectedCount++;
                            if (selectedCount == 1) {
                                if (selectionListener != null) {
                                    selectionListener.onSelectionChanged(true);
                                }
                            }
                        } else {
                            selectedCount--;
                            if (selectedCount == 0) {
                                if (selectionListener != null) {
                                    selectionListener.onSelectionChanged(false);
                                }
                            }
                        }
                        // The icon follows the new state, the opposite of the captured one.
                        updateCheckIcon(selectView, !selected);
                    }
                });
            } else {
                selectView.setImageResource(R.drawable.wdb_order_merger_pay_disable);
                selectView.setOnClickListener(null);
            }
        }

        private void updateCheckIcon(ImageView view, boolean selected) {
            view.setImageResource(selected ? R.drawable.wdb_order_merger_pay_selected : R.drawable.wdb_order_merger_pay_unselected);
        }

        /**
         * Replaces the base close action with a reason picker; the close request is sent only from
         * the picker's callback.
         */
        @Override
        protected void showCloseDialog(final View view, final BuyerOrderResponse item, TextView buttonView, BuyerOrderResponse.OrderButton button, final String orderId, boolean isButtonInMorePopup, final int position) {
            WDUT.commitClickEvent("order_close");
            OrderDialogLauncher.startOrderClose(itemView.getContext(), button.getSelect_list(), new OrderDialogLauncher.SelectCallback() {
                @Override
                public void onItemsSelected(String reasonTag, String reasonText) {
                    // The reason text goes to analytics, while the reason tag goes in the close
                    // request.
                    Map<String, String> utMap = new HashMap<>();
                    utMap.put("reason", reasonText);
                    WDUT.commitClickEvent("order_close_reason", utMap);

                    processDialog.showMessage("");
                    BuyerCloseOrderRequest request = new BuyerCloseOrderRequest();
                    request.setFrom("native");
                    request.setOrder_id(orderId);
                    request.setReason(reasonTag);
                    OrderService.getService().closeOrder(request, new ThorCallback<CloseOrderResponse>() {
                        @Override
                        public void onSuccess(ThorStatus thorStatus, CloseOrderResponse closeOrderResponse) {
                            handleCloseSuccess(thorStatus, closeOrderResponse);
                        }

                        public void handleCloseSuccess(ThorStatus thorStatus, CloseOrderResponse closeOrderResponse) {
                            // The order's row is looked up when the response arrives, as the holder
                            // may show another order by then; if the order has left the list, no
                            // row is removed. A selected order leaves the selection with its row.
                            // The empty check runs after the removal so the removed order is not
                            // counted.
                            int index = adapter.getData().indexOf(item);
                            if (index >= 0) {
                                adapter.remove(index);
                                // Short-circuiting leaves the count unchanged for unselected
                                // orders. With one selected order that is closed, the count drops
                                // from 1 to 0 and the listener hears false; with two selected, it
                                // drops to 1 and no call is made.
                                if (item.selected && --selectedCount == 0 && selectionListener != null) {
                                    selectionListener.onSelectionChanged(false);
                                }
                            }
                            if (adapter.getEmptyListener() != null && adapter.hasNoOrderCards()) {
                                adapter.getEmptyListener().onNoOrders();
                            }
                            // The progress dialog is dismissed last, after the list and the
                            // messages are updated.
                            WDMessager.getInstance().post("notify_order_num_change");
                            processDialog.dismiss();
                        }

                        @Override
                        public void onFailure(ThorException e) {
                            // Neither the list nor the count changes on failure.
                            AppUtil2.showToast(view.getContext(), e.getDescription());
                            processDialog.dismiss();
                        }
                    });
                }
            });
        }
    }

    /**
     * Receives true when the count rises from 0 to 1 and false when it drops to 0.
     */
    public interface SelectionListener {
        void onSelectionChanged(boolean hasSelected);
    }
}
