/*
 * Extends the order list for unpaid orders with multi-select for merged payment and a close-order
 * action. A parallel list of Boolean flags, one per item in mData, records which order rows are
 * selected, and selectedNum counts the true flags. Replacing, appending, inserting and removing
 * each adjust the flag at the same index, which keeps the two lists aligned. Order holders read
 * and toggle those flags, and ShowMergerPayListener is told to show the merged-pay bar when the
 * count goes from 0 to 1 and to hide it when the count returns to 0. getSelectedOrder turns the
 * true flags into order ids.
 */
package com.jalnelix.android.wdb.order.adapter.center;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.adapter.viewholder.OrderViewHolder;
import com.jalnelix.android.wdb.order.dialog.OrderOperationManager;
import com.jalnelix.android.wdb.order.model.CommodityItem;
import com.jalnelix.android.wdb.order.model.request.BuyerCloseOrderRequest;
import com.jalnelix.android.wdb.order.model.response.BuyerOrderResponse;
import com.jalnelix.android.wdb.order.model.response.CloseOrderResponse;
import com.jalnelix.android.wdb.order.thor.OrderService;
import com.jalnelix.android.wdb.order.util.SystemUtil;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ================================================
 * 待支付订单适配器
 * 包含该订单所有状态的UI展示、订单状态转化内部管理
 * 包含关闭订单的操作
 * ================================================
 */
public class WaitPayOrderAdapter extends BaseOrderAdapter {

    /**
     * Index i holds whether mData item i is selected. The list is null until the first setNewData,
     * which is the only place it is created.
     */
    private List<Boolean> isSelectedList;
    /**
     * Number of true entries in isSelectedList; it drives the merged-pay bar.
     */
    private int selectedNum = 0;

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        switch (viewType) {
            case BaseOrderAdapter.TYPE_ORDER_DETAIL:
                // Unpaid order rows use the selectable holder below; every other card type falls
                // back to the base adapter.
                holder = new WaitPayOrderViewHolder(getItemView(R.layout.wdb_order_item_list_order, parent));
                break;

            default:
                holder = super.onCreateDefViewHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommodityItem item, int position) {
        // Order rows bind through WaitPayOrderViewHolder so its select icon and close action
        // apply; other types use the base binding.
        switch (mData.get(position).getCardType()) {
            case BaseOrderAdapter.TYPE_ORDER_DETAIL:
                ((WaitPayOrderViewHolder) helper).setData((BuyerOrderResponse) item, position, this);
                break;

            default:
                super.convert(helper, item, position);
        }
    }

    /**
     * Told true when the first order is selected, and false when the last selected one is cleared
     * or removed.
     */
    ShowMergerPayListener showMergerPayListener;

    public ShowMergerPayListener getShowMergerPayListener() {
        return showMergerPayListener;
    }

    public void setShowMergerPayListener(ShowMergerPayListener showMergerPayListener) {
        this.showMergerPayListener = showMergerPayListener;
    }

    @Override
    public void setNewData(List<CommodityItem> data) {

        // Resets to one unselected flag per new item and zeroes the count before the base adapter
        // takes the data, so binding finds a flag at every index. For example, three new items
        // give [false, false, false] and selectedNum 0.
        if (isSelectedList == null) {
            isSelectedList = new ArrayList<>();
        } else {
            isSelectedList.clear();
        }
        for (int i = 0; i < data.size(); i++) {
            isSelectedList.add(false);
        }
        selectedNum = 0;
        super.setNewData(data);
    }

    @Override
    public void remove(int position) {
        // Drops the entry at the same index so later entries stay aligned with their items. The
        // size check keeps a mismatched list from throwing. A selected entry also lowers the
        // count, and the merge-pay bar hides when none is left.
        if (isSelectedList != null && isSelectedList.size() > position) {
            if (isSelectedList.remove(position)) {
                selectedNum--;
                if (selectedNum == 0 && showMergerPayListener != null) {
                    showMergerPayListener.showMergerPay(false);
                }
            }
        }
        super.remove(position);
    }

    @Override
    public void addData(List<CommodityItem> newData) {
        // Appends one false per new item so the flags still match mData after the base appends.
        // The loop is skipped when no list exists yet.
        for (int i = 0; isSelectedList != null && i < newData.size(); i++) {
            isSelectedList.add(false);
        }
        super.addData(newData);
    }

    @Override
    public void add(int position, CommodityItem item) {
        if (isSelectedList != null) {
            // Inserts false at the same index, so later flags shift along with their items.
            isSelectedList.add(position, false);
        }
        super.add(position, item);
    }

    /**
     * 获取已经选中的订单id
     */
    public List<Long> getSelectedOrder() {

        // Walks both lists up to the shorter length and keeps the ids of flagged entries that are
        // orders. For example, flags [true, false, true] over order A, a push card and order B
        // yield [idA, idB]. With no flag list the result is empty.
        List<Long> selectOrderIdList;
        if (isSelectedList == null) {
            selectOrderIdList = new ArrayList<>();
        } else {
            selectOrderIdList = new ArrayList<>();
            for (int i = 0; i < isSelectedList.size() && i < mData.size(); i++) {
                if (isSelectedList.get(i) && mData.get(i) instanceof BuyerOrderResponse) {
                    selectOrderIdList.add(((BuyerOrderResponse) mData.get(i)).getOrder_id());
                }
            }
        }

        return selectOrderIdList;

    }

    public boolean isSelectedPayOrder() {

        // True when at least one order is selected; it reads the counter instead of scanning the
        // flags.
        return selectedNum > 0;

    }


    /**
     * 待支付boday 交互
     */
    private class WaitPayOrderViewHolder extends OrderViewHolder {

        public WaitPayOrderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(final BuyerOrderResponse data, final int position, BaseOrderAdapter baseOrderAdapter) {
            super.setData(data, position, baseOrderAdapter);
            // Every unpaid order shows the select icon, but only mergeable ones (can_merge_order
            // 1) can toggle it.
            iv_select.setVisibility(View.VISIBLE);


            if (data.getCan_merge_order() == 1) {

                // The initial image comes from the flag at the bound position.
                setImageViewSelect(iv_select, isSelectedList.get(position));

                iv_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click reads the holder's layout position at tap time rather than the
                        // bound position, so it toggles the flag for the row the holder shows now.
                        boolean isSelected = isSelectedList.get(getLayoutPosition());
                        isSelectedList.set(getLayoutPosition(), !isSelected);
                        // Moving from 0 to 1 selected shows the bar, and moving from 1 to 0 hides
                        // it; other changes only adjust the count. For example, selecting two
                        // orders gives 1 (bar shown) then 2, and clearing both gives 1 then 0 (bar
                        // hidden).
                        if (!isSelected) {
                            selectedNum++;
                            if (selectedNum == 1 && showMergerPayListener != null) {
                                showMergerPayListener.showMergerPay(true);
                            }
                        } else {
                            selectedNum--;
                            if (selectedNum == 0 && showMergerPayListener != null) {
                                showMergerPayListener.showMergerPay(false);
                            }
                        }
                        // Only the icon is redrawn; the adapter is not notified.
                        setImageViewSelect(iv_select, !isSelected);
                    }
                });
            } else {
                // Non-mergeable orders show the disabled icon and lose any click listener a
                // recycled holder still carried.
                iv_select.setImageResource(R.drawable.wdb_order_merger_pay_disable);
                iv_select.setOnClickListener(null);
            }
        }

        private void setImageViewSelect(ImageView imageView, boolean isSelected) {
            imageView.setImageResource(isSelected ? R.drawable.wdb_order_merger_pay_selected : R.drawable.wdb_order_merger_pay_unselected);
        }


        @Override
        protected void closeOrder(final View v, final BuyerOrderResponse data, TextView tvBtn,
                                  BuyerOrderResponse.OrderButton orderButton, final Long orderId, boolean isMoreBtn, final int position) {
            WDUT.commitClickEvent("order_close");
            // The dialog lists the button's close reasons. The chosen value is sent to the server,
            // and the reason text goes only into the analytics event.
            OrderOperationManager.showCancelOrderDialog(itemView.getContext(), orderButton.getSelect_list(), new OrderOperationManager.ClickCallback() {
                @Override
                public void onClick(String value, String reason) {
                    Map<String, String> properties = new HashMap<String, String>();
                    properties.put("reason", reason);
                    WDUT.commitClickEvent("order_close_reason", properties);
                    // The progress dialog stays up until one of the two callbacks hides it.
                    processDialog.showMessage("");
                    BuyerCloseOrderRequest request = new BuyerCloseOrderRequest();
                    request.setFrom("native");
                    request.setOrder_id(orderId);
                    request.setReason(value);
                    OrderService.getService().closeOrder(request, new ThorCallback<CloseOrderResponse>() {
                        @Override
                        public void onSuccess(@NonNull ThorStatus thorStatus, @Nullable CloseOrderResponse closeOrderResponse) {
                            // The order's index is looked up when the response arrives, since rows
                            // above may have been removed, or this holder recycled for another
                            // row, while the request was in flight.
                            int index = mBaseOrderAdapter.getData().indexOf(data);
                            if (index != -1) {
                                // If mBaseOrderAdapter is this adapter, remove runs the override
                                // above, which also drops the order's selection flag and may hide
                                // the merged-pay bar.
                                mBaseOrderAdapter.remove(index);
                            }
                            // The empty check comes after the removal, so the screen is told when
                            // the last item has been closed.
                            if (mBaseOrderAdapter.getNotifyNoData() != null && mBaseOrderAdapter.getData().isEmpty()) {
                                mBaseOrderAdapter.getNotifyNoData().notifyNoData();
                            }
                            processDialog.hide();
                        }

                        @Override
                        public void onFailure(@NonNull ThorException e) {
                            // On failure the row stays, and the server's description is shown as a
                            // toast.
                            SystemUtil.makeToast(v.getContext(), e.getDescription());
                            processDialog.hide();
                        }
                    });
                }
            });
        }
    }

    public interface ShowMergerPayListener {
        void showMergerPay(boolean show);
    }
}
