/*
 * Extends the order list for orders awaiting receipt with a confirm-receipt action. Order rows are
 * built and bound with WaitReceiveViewHolder, and every other card type goes to the base adapter.
 * Confirming shows a two-button dialog whose OK button sends the confirm request. On success the
 * row is removed, the screen is notified if the list is now empty, and a returned comment page is
 * opened.
 */
package com.jalnelix.android.wdb.order.adapter.center;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.ui.origin.CommonDialog;
import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.adapter.viewholder.OrderViewHolder;
import com.jalnelix.android.wdb.order.model.CommodityItem;
import com.jalnelix.android.wdb.order.model.request.BuyerConfirmOrderRequest;
import com.jalnelix.android.wdb.order.model.response.BuyerOrderResponse;
import com.jalnelix.android.wdb.order.model.response.ConfirmOrderResponse;
import com.jalnelix.android.wdb.order.thor.OrderService;
import com.jalnelix.android.wdb.order.util.SystemUtil;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

/**
 * ================================================
 * 待收货订单适配器
 * 包含该订单所有状态的UI展示、订单状态转化内部管理
 * 包含确认收货的操作
 * ================================================
 */
public class WaitReceiveAdapter extends BaseOrderAdapter {

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        switch (viewType) {
            case BaseOrderAdapter.TYPE_ORDER_DETAIL:
                // Only order rows get the confirm-capable holder; the base adapter handles all
                // other types.
                holder = new WaitReceiveViewHolder(getItemView(R.layout.wdb_order_item_list_order, parent));
                break;

            default:
                holder = super.onCreateDefViewHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommodityItem item, int position) {
        switch (mData.get(position).getCardType()) {
            // Binding mirrors creation, so the holder built above for order rows is the one that
            // receives the order data.
            case BaseOrderAdapter.TYPE_ORDER_DETAIL:
                ((WaitReceiveViewHolder) helper).setData((BuyerOrderResponse) item, position, this);
                break;

            default:
                super.convert(helper, item, position);
        }
    }

    /**
     * 待收货Body 交互
     */
    public class WaitReceiveViewHolder extends OrderViewHolder {

        public WaitReceiveViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void confirmOrder(final View v, final BuyerOrderResponse data, TextView tvBtn,
                                    BuyerOrderResponse.OrderButton orderButton, final Long orderId, boolean isMoreBtn, final int position) {
            WDUT.commitClickEvent("order_confrim");
            // The dialog has no title, shows the order button's confirm message, and attaches a
            // listener only to the common (OK) button, so the request is sent only from there.
            CommonDialog.newInstance().isShowTitle(false).setBodyText(orderButton.getConfirm_message()).setCommonButtonTextById(WaitReceiveAdapter.this.mContext, R.string.wdb_order_ok).setLeftButtonTextById(WaitReceiveAdapter.this.mContext, R.string.wdb_order_cancel).setCommonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Inside this listener, v is the dialog button passed to onClick and shadows
                    // the method's v. The later toast and the comment page therefore use that
                    // view's context.
                    WDUT.commitClickEvent("order_confrim_confirm");
                    processDialog.showMessage("");
                    BuyerConfirmOrderRequest request = new BuyerConfirmOrderRequest();
                    request.setFrom("native");
                    request.setOrder_id(orderId);
                    OrderService.getService().confirmOrder(request, new ThorCallback<ConfirmOrderResponse>() {
                        @Override
                        public void onSuccess(@NonNull ThorStatus thorStatus, @Nullable ConfirmOrderResponse confirmOrderResponse) {
                            // Progress is dismissed first on both paths, so it never stays up
                            // after a reply.
                            processDialog.dismiss();
                            // The order's index is looked up at response time because earlier
                            // removals may have shifted this row, or the holder been recycled.
                            int index = mBaseOrderAdapter.getData().indexOf(data);
                            if (index != -1) {
                                mBaseOrderAdapter.remove(index);
                            }
                            if (mBaseOrderAdapter.getNotifyNoData() != null && mBaseOrderAdapter.getData().isEmpty()) {
                                mBaseOrderAdapter.getNotifyNoData().notifyNoData();
                            }

                            // A non-empty comment URL is opened after the row is removed. Without
                            // one, or without a response body, the flow ends at the removal.
                            if (confirmOrderResponse != null && !TextUtils.isEmpty(confirmOrderResponse.getComment_url()))
                                HybridClient.request(v.getContext(), confirmOrderResponse.getComment_url());

                        }

                        @Override
                        public void onFailure(@NonNull ThorException e) {
                            processDialog.dismiss();
                            // On failure the row stays, and the server's description appears as a
                            // toast.
                            SystemUtil.makeToast(v.getContext(), e.getDescription());
                        }
                    });
                }
            }).showDialog(WaitReceiveAdapter.this.mContext);
        }

    }
}
