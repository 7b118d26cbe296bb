/*
 * Lists a buyer's order cards together with recommendation, point-info and open-push cards in one
 * RecyclerView, choosing layout and binding from each item's card type. onCreateDefViewHolder and
 * convert both branch on the same seven type constants, and getDefItemViewType feeds that type to
 * RecyclerView. In a grid, recommendation cards take one span and all other rows take two. The
 * adapter is also the unlike handler for recommendation cards: a single flag, unlikeShown, plus a
 * per-model flag make sure at most one card's unlike panel is open.
 */
package com.jalnelix.android.wdb.order.adapter.center;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.adapter.viewholder.GuessLikeGroupHolder;
import com.jalnelix.android.wdb.order.adapter.viewholder.GuessLikeHeadHolder;
import com.jalnelix.android.wdb.order.adapter.viewholder.GuessLikeViewHolder;
import com.jalnelix.android.wdb.order.adapter.viewholder.OpenPushViewHolder;
import com.jalnelix.android.wdb.order.adapter.viewholder.OrderEmptyViewHolder;
import com.jalnelix.android.wdb.order.adapter.viewholder.OrderViewHolder;
import com.jalnelix.android.wdb.order.adapter.viewholder.VpointInfoViewHolder;
import com.jalnelix.android.wdb.order.model.CommodityItem;
import com.jalnelix.android.wdb.order.model.response.BuyerOrderResponse;
import com.jalnelix.android.wdb.order.model.response.OpenPushResponse;
import com.jalnelix.android.wdb.order.model.response.RecommendItemModel;
import com.jalnelix.android.wdb.order.model.response.VpointInfoResponse;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.List;

public class BaseOrderAdapter extends BaseQuickAdapter<CommodityItem> implements GuessLikeViewHolder.IUnlikeOperate {
    /**
     * Card types returned by getCardType. Each item's value picks both the holder made in
     * onCreateDefViewHolder and the binding in convert; types 1 and 4 get a holder but no binding.
     */
    public static final int TYPE_ORDER_DETAIL = 0;
    public static final int TYPE_GUESS_LIKE_HEAD = 1;
    public static final int TYPE_GUESS_LIKE_CONTENT = 2;
    public static final int TYPE_GUESS_LIKE_GROUP = 3;
    public static final int TYPE_ORDER_EMPTY = 4;
    public static final int TYPE_POINT_INFO = 5;
    public static final int TYPE_OPEN_PUSH = 6;

    /**
     * Optional callback that holders fire after a removal leaves the list empty; it may stay null,
     * and callers check for that.
     */
    private NotifyNoData notifyNoData;

    public NotifyNoData getNotifyNoData() {
        return notifyNoData;
    }

    public void setNotifyNoData(NotifyNoData notifyNoData) {
        this.notifyNoData = notifyNoData;
    }

    /**
     * Lets callers pass lists of a CommodityItem subtype. Both methods only delegate, so subclass
     * overrides of setNewData and addData still run.
     */
    public void setNewTData(List<? extends CommodityItem> data) {
        setNewData(data);
    }

    public void addTData(List<? extends CommodityItem> data) {
        addData(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommodityItem item, int position) {
        if (helper != null) {
            // The type is read from mData at the given position, not from item. A type with no
            // case here, such as the guess-like header or the empty view, is left unbound.
            switch (mData.get(position).getCardType()) {
                case TYPE_ORDER_DETAIL:
                    ((OrderViewHolder) helper).setData((BuyerOrderResponse) item, position, this);
                    break;
                case TYPE_GUESS_LIKE_CONTENT:
                    ((GuessLikeViewHolder) helper).setData((RecommendItemModel) item);
                    ((GuessLikeViewHolder) helper).setUnlike(this);
                    break;
                case TYPE_GUESS_LIKE_GROUP:
                    ((GuessLikeGroupHolder) helper).setData((RecommendItemModel) item);
                    break;
                case TYPE_POINT_INFO:
                    ((VpointInfoViewHolder) helper).setData((VpointInfoResponse) item);
                    break;

                case TYPE_OPEN_PUSH:
                    ((OpenPushViewHolder) helper).setData((OpenPushResponse) item);
                    break;
            }
        }
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // A viewType outside the seven constants leaves holder null.
        BaseViewHolder holder = null;
        switch (viewType) {
            case TYPE_ORDER_DETAIL:
                holder = new OrderViewHolder(getItemView(R.layout.wdb_order_item_list_order, parent));
                break;

            case TYPE_GUESS_LIKE_HEAD:
                holder = new GuessLikeHeadHolder(getItemView(R.layout.wdb_order_item_guess_like_header, parent));
                break;

            case TYPE_GUESS_LIKE_CONTENT:
                holder = new GuessLikeViewHolder(getItemView(R.layout.wdb_order_item_guess_like_body, parent));
                break;
            case TYPE_GUESS_LIKE_GROUP:
                holder = new GuessLikeGroupHolder(getItemView(R.layout.wdb_order_item_guess_like_group_body, parent));
                break;
            case TYPE_ORDER_EMPTY:
                holder = new OrderEmptyViewHolder(getItemView(R.layout.wdb_order_view_empty, parent));
                break;

            case TYPE_POINT_INFO:
                holder = new VpointInfoViewHolder(getItemView(R.layout.wdb_order_item_point_info, parent));
                break;
            case TYPE_OPEN_PUSH:
                // Removes the push card by object equality and redraws the whole list, so no
                // position is needed.
                holder = new OpenPushViewHolder(getItemView(R.layout.wdb_order_item_open_push, parent), new OpenPushViewHolder.RemoveOpenPush() {
                    @Override
                    public void remove(OpenPushResponse data, Context context) {
                        getData().remove(data);
                        notifyDataSetChanged();
                    }
                });
                break;
        }
        return holder;
    }

    @Override
    protected int getDefItemViewType(int position) {
        // This is the same card type that convert reads, so holder creation and binding agree for
        // a row.
        return mData.get(position).getCardType();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Span sizing applies only when the RecyclerView uses a grid; other layout managers keep
        // their default layout.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With a two-span grid, recommendation cards pair up side by side and every
                    // other row fills the full width.
                    int type = getItemViewType(position);
                    switch (type) {
                        case TYPE_GUESS_LIKE_CONTENT:
                        case TYPE_GUESS_LIKE_GROUP:
                            return 1;//每个item长度为一个格子
                        default:
                            return 2;//每个item长度为两个格子
                    }
                }
            });
        }
    }

    @Override
    public void removeData(int position, CommodityItem model) {
        // Removes only when model sits at exactly this position, so a stale position for a moved
        // item does nothing. The notifications add the header count to turn the list index into an
        // adapter position. The range change makes later rows rebind with their shifted indices.
        if (mData.contains(model) && mData.indexOf(model) == position) {
            mData.remove(position);
            notifyItemRemoved(getHeaderLayoutCount() + position);
            notifyItemRangeChanged(getHeaderLayoutCount() + position, mData.size());
        }
    }

    /**
     * True while some recommendation has its unlike panel open. It lets unlikeHide skip the
     * clearing loop and the refresh when nothing is shown.
     */
    private boolean unlikeShown = false;

    @Override
    public void unlikeShow(RecommendItemModel model) {
        // Keeps one panel open at a time. If one is already open, every RecommendItemModel flag is
        // cleared before the tapped model's flag is set, and then the whole list redraws.
        if (unlikeShown) {
            if (getData() != null) {
                for (int i = 0; i < getData().size(); i++) {
                    if (getData().get(i) instanceof RecommendItemModel)
                        ((RecommendItemModel) getData().get(i)).isUnlikeShow = false;
                }
            }
        }
        model.isUnlikeShow = true;
        unlikeShown = true;
        notifyDataSetChanged();
    }

    @Override
    public void unlikeHide() {
        // Clears every recommendation's flag and redraws only if a panel was open; otherwise the
        // call does nothing.
        if (unlikeShown) {
            if (getData() != null) {
                for (int i = 0; i < getData().size(); i++) {
                    if (getData().get(i) instanceof RecommendItemModel)
                        ((RecommendItemModel) getData().get(i)).isUnlikeShow = false;
                }
            }
            unlikeShown = false;
            notifyDataSetChanged();
        }

    }

    /**
     * Implemented by the screen that reacts when the list becomes empty.
     */
    public interface NotifyNoData {
        void notifyNoData();
    }
}
