/*
 * Shows order cards (type 1000) with a holder whose confirm action asks the buyer to confirm an
 * order, then sends the confirm request through OrderService; other card types fall through to
 * OrderCardAdapter for creation and binding. On success the order's row is removed, an order count
 * change message is posted, the empty listener is told when no order cards remain, and a comment
 * page opens when the response carries its URL. On failure the error's description is shown as a
 * toast and the list is left as it was.
 */
package order.card;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.ui.origin.CommonDialog;
import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.model.CardTypeInterface;
import com.jalnelix.android.wdb.order.model.request.BuyerConfirmOrderRequest;
import com.jalnelix.android.wdb.order.model.response.BuyerOrderResponse;
import com.jalnelix.android.wdb.order.model.response.ConfirmOrderResponse;
import com.jalnelix.android.wdb.order.thor.service.OrderService;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import order.util.AppUtil2;
import order.holder.OrderListViewHolder;

public class ConfirmOrderAdapter extends OrderCardAdapter {

    public ConfirmOrderAdapter(WdRecyclerView recyclerView) {
        super(recyclerView);
        WDMessager.getInstance().register(this);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Type 1000 must build a ConfirmOrderViewHolder, since bindViewHolder casts every 1000
        // holder to it; any other type uses the base holders.
        switch (viewType) {
            case 1000:
                return new ConfirmOrderViewHolder(getItemView(R.layout.wdb_order_item_list_order, parent));
            default:
                return super.onCreateDefViewHolder(parent, viewType);
        }
    }

    @Override
    protected void bindViewHolder(BaseViewHolder holder, CardTypeInterface item, int position) {
        // The type is read from the card at this position, and only order cards take the confirm
        // holder's bind; the rest keep the base binding.
        if (mData.get(position).getCardType() != 1000) {
            super.bindViewHolder(holder, item, position);
            return;
        }
        ((ConfirmOrderViewHolder) holder).bind((BuyerOrderResponse) item, position, this);
    }

    /**
     * Keeps the base order card layout and binding and replaces only the confirm dialog.
     */
    public class ConfirmOrderViewHolder extends OrderListViewHolder {

        public ConfirmOrderViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Shows a dialog with the button's confirm message and OK and cancel buttons; only OK has
         * a listener here, so the request is sent only from there.
         */
        @Override
        protected void showConfirmDialog(final View view, BuyerOrderResponse item, TextView buttonView, BuyerOrderResponse.OrderButton button, final String orderId, boolean isButtonInMorePopup, final int position) {
            WDUT.commitClickEvent("order_confrim");
            CommonDialog.newInstance().isShowTitle(false).setBodyText(button.getConfirm_message())
                    .setCommonButtonTextById(ConfirmOrderAdapter.this.mContext, R.string.wdb_order_ok)
                    .setLeftButtonTextById(ConfirmOrderAdapter.this.mContext, R.string.wdb_order_cancel)
                    .setCommonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WDUT.commitClickEvent("order_confrim_confirm");
                            // A progress dialog covers the request; each callback dismisses it,
                            // and success does so before touching the list.
                            processDialog.showMessage("");
                            // The request carries the order id given to this method and the order
                            // source of the item model.
                            BuyerConfirmOrderRequest request = new BuyerConfirmOrderRequest();
                            request.setFrom("native");
                            request.setOrder_id(orderId);
                            request.setOrder_source(item.getOrder_source());
                            OrderService.getService().confirmOrder(request, new ThorCallback<ConfirmOrderResponse>() {
                                @Override
                                public void onSuccess(ThorStatus thorStatus, ConfirmOrderResponse confirmOrderResponse) {
                                    handleConfirmSuccess(thorStatus, confirmOrderResponse);
                                }


                                public void handleConfirmSuccess(ThorStatus thorStatus, ConfirmOrderResponse confirmOrderResponse) {
                                    processDialog.dismiss();
                                    // The order's row is looked up when the response arrives, as
                                    // the holder may show another order by then. If the order
                                    // has left the list, no row is removed.
                                    int index = adapter.getData().indexOf(item);
                                    if (index >= 0) {
                                        adapter.remove(index);
                                    }
                                    WDMessager.getInstance().post("notify_order_num_change");
                                    // Runs after the removal, so the removed order no longer
                                    // counts as an order card.
                                    if (adapter.getEmptyListener() != null && adapter.hasNoOrderCards()) {
                                        adapter.getEmptyListener().onNoOrders();
                                    }
                                    // An empty or null comment URL opens nothing; otherwise the
                                    // page is opened with the dialog button's context.
                                    if (!TextUtils.isEmpty(confirmOrderResponse.getComment_url())) {
                                        HybridClient.request(v.getContext(), confirmOrderResponse.getComment_url());
                                    }
                                }

                                @Override
                                public void onFailure(ThorException error) {
                                    // Nothing in the list changes here, so the order's row stays
                                    // in place.
                                    processDialog.dismiss();
                                    AppUtil2.showToast(v.getContext(), error.getDescription());
                                }
                            });
                        }
                    }).showDialog(ConfirmOrderAdapter.this.mContext);
        }
    }
}
