/*
 * Backs a mixed order page: one list holds order cards, empty states, credit info, push prompts,
 * recommendations, resell cards and a red envelope card, each told apart by its card type.
 * getDefItemViewType turns a card into a view type, onCreateDefViewHolder builds the holder for
 * that type and bindViewHolder fills it, with recommendation models handed to
 * RecommendHolderFactory at each step. Grid and staggered layouts use isFullSpanType to decide
 * which cards take a whole row. The adapter also subscribes on WDMessager to coupon card and
 * negative commodity messages, and acts only on those tied to its own context.
 */
package order.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.fenvolin.lib.utils.CollectionUtil;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.messager.core.WDMessage;
import com.jalnelix.android.messager_annotation.WDSubscribe;
import com.jalnelix.android.wdb.business.common.recommend.envelope.NewRedEnvelopeViewHolder;
import com.jalnelix.android.wdb.business.common.recommend.holder.BaseRecommendViewHolder;
import com.jalnelix.android.wdb.business.common.recommend.message.CommodityNegativeEvent;
import com.jalnelix.android.wdb.business.common.recommend.message.CouponCardUpdateEvent;
import com.jalnelix.android.wdb.business.common.recommend.model.response.RecommendItemModel;
import com.jalnelix.android.wdb.business.common.recommend.model.response.RecommendResp;
import com.jalnelix.android.wdb.business.common.recommend.util.RecommendHolderFactory;
import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.model.CardTypeInterface;
import com.jalnelix.android.wdb.order.model.response.BuyerOrderResponse;
import com.jalnelix.android.wdb.order.model.response.EvaluateOrdersResponse;
import com.jalnelix.android.wdb.order.model.response.OpenPushResponse;
import com.jalnelix.android.wdb.order.model.response.OrderRecommendItemModel;
import com.jalnelix.android.wdb.order.model.response.RecommendItemListModel;
import com.jalnelix.android.wdb.order.model.response.ResellShowResponse;
import com.jalnelix.android.wdb.order.model.response.VpointInfoResponse;
import com.jalnelix.lib.pulltorefresh.recyclerview.ReportRecycleView;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.Iterator;
import java.util.List;

import order.holder.ClickableViewHolder;
import order.holder.CreditViewHolder;
import order.holder.EmptyStateViewHolder;
import order.holder.EmptyViewHolder;
import order.holder.EvaluateOrderViewHolder;
import order.holder.OpenPushViewHolder;
import order.holder.OrderListViewHolder;
import order.holder.RecommendCardViewHolder;
import order.holder.RecommendShopViewHolder;
import order.holder.RecommendViewHolder;
import order.holder.ResellShowViewHolder;
import order.holder.ResellViewHolder;

public class OrderCardAdapter extends BaseQuickAdapter<CardTypeInterface> {

    boolean enabled;
    private boolean initialized;
    private EmptyStateListener emptyListener;
    /**
     * Decides which view types are recommendation types, and creates and binds their holders.
     */
    private RecommendHolderFactory holderFactory;
    /**
     * May be null; the callbacks that scroll, check layout state or force a report test it first.
     */
    private WdRecyclerView recyclerView;
    /**
     * Null until setFooterClickListener is called; read at each bind of the 1008 card.
     */
    private View.OnClickListener footerClickListener;

    public OrderCardAdapter(WdRecyclerView recyclerView) {
        this.initialized = false;
        this.enabled = true;
        this.recyclerView = recyclerView;
        // The finally block registers for messages even when building the factory throws, though
        // the exception still leaves the constructor.
        try {
            this.holderFactory = new RecommendHolderFactory();
        } finally {
            WDMessager.getInstance().register(this);
        }
    }

    public EmptyStateListener getEmptyListener() {
        return emptyListener;
    }

    public void setEmptyListener(EmptyStateListener emptyListener) {
        this.emptyListener = emptyListener;
    }

    /**
     * replaceCards and appendCards pass straight to the base adapter's setNewData and addData.
     */
    public void replaceCards(List<? extends CardTypeInterface> cards) {
        setNewData(cards);
    }

    public void appendCards(List<? extends CardTypeInterface> cards) {
        addData(cards);
    }

    /**
     * Finds the last order card (1000 or 1009) and inserts the cards right after it. For card
     * types [1003, 1000, 1009, 1001] the last order card is at 2, so the cards go in from 3 on.
     * With no order card the cards are not added at all.
     */
    public void insertAfterOrderCards(List<? extends CardTypeInterface> cards) {
        int index = -1;
        for (int i = 0; i < mData.size(); ++i) {
            if (isOrderType(mData.get(i).getCardType())) {
                index = i;
            }
        }
        if (index != -1) {
            mData.addAll(index + 1, cards);
            notifyItemRangeInserted(index + 1, cards.size());
        }
    }

    /**
     * Returns true for an empty list or one holding no 1000 or 1009 card; the first order card
     * found ends the scan.
     */
    public boolean hasNoOrderCards() {
        if (CollectionUtil.isEmpty(mData)) {
            return true;
        }
        for (CardTypeInterface entity : mData) {
            if (isOrderType(entity.getCardType())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Routes the base adapter's binding through bindViewHolder, which subclasses override for
     * order cards.
     */
    @Override
    protected void convert(BaseViewHolder helper, CardTypeInterface item, int position) {
        bindViewHolder(helper, item, position);
    }

    /**
     * A null holder is ignored. Recommendation cards are picked out by the converted view type
     * from getDefItemViewType and bound by the factory; all other cards switch on their card type,
     * and types without a case, such as 1001, get no binding.
     */
    protected void bindViewHolder(BaseViewHolder helper, CardTypeInterface card, int position) {
        if (helper == null) {
            return;
        }
        if (holderFactory.typeConvert.isRecommendConvertType(getDefItemViewType(position))) {
            holderFactory.setData((BaseRecommendViewHolder) helper, (RecommendItemModel) card, false);
            return;
        }
        switch (mData.get(position).getCardType()) {
            case 1000:
                ((OrderListViewHolder) helper).bind((BuyerOrderResponse) card, position, this);
                break;
            // The empty state card binds a fixed description; its model is not read.
            case 1002:
                ((EmptyStateViewHolder) helper).bindDescription("暂无相关订单～入坑不悔，不入坑亏");
                break;
            case 1003:
                ((CreditViewHolder) helper).bind((VpointInfoResponse) card);
                break;
            case 1004:
                ((OpenPushViewHolder) helper).bind((OpenPushResponse) card);
                break;
            case 1007:
                ((RecommendViewHolder) helper).bind((RecommendItemListModel) card);
                break;
            // The footer listener is set on every bind, so a recycled holder picks up the current
            // listener, or null.
            case 1008:
                ((ClickableViewHolder) helper).setClickListener(footerClickListener);
                break;
            case 1009:
                ((EvaluateOrderViewHolder) helper).bind((EvaluateOrdersResponse.CommentOrder) card);
                break;
            case 1013:
                ((RecommendCardViewHolder) helper).bind((RecommendItemListModel) card);
                break;
            case 1014:
                // a hidden red envelope card is dropped from the list after layout
                if (helper.itemView.getVisibility() == View.GONE) {
                    // Removal is posted so the list changes outside the bind pass that is running
                    // now. The card itself is removed when the runnable runs, wherever it has
                    // moved by then; a card already gone leaves the list as it is.
                    helper.itemView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mData.remove(card);
                                // A full refresh, since the card's position at this point is not
                                // tracked.
                                notifyDataSetChanged();
                            } catch (Exception e) {
                            }
                        }
                    });
                }

                break;
            case 1016:
                ((RecommendShopViewHolder) helper).bind((RecommendItemListModel) card);
                break;
            case 1019:
                ((ResellViewHolder) helper).bind((ResellShowResponse) card);
                break;
            case 1020:
                ((ResellShowViewHolder) helper).bind((ResellShowResponse) card);
                break;

        }
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Recommendation view types are created by the factory; the switch below covers card
        // types, and an unknown type returns null.
        if (holderFactory.typeConvert.isRecommendConvertType(viewType)) {
            return holderFactory.getViewHolder(viewType, parent, mLayoutInflater, "wd_order");
        }
        switch (viewType) {
            case 1000:
                return new OrderListViewHolder(getItemView(R.layout.wdb_order_item_list_order, parent));
            case 1001:
                return new EmptyViewHolder(getItemView(R.layout.wdb_order_item_guess_like_header, parent));
            case 1002:
                return new EmptyStateViewHolder(getItemView(R.layout.wdb_order_view_empty, parent));
            case 1003:
                return new CreditViewHolder(getItemView(R.layout.wdb_order_item_point_info, parent));
            // The push prompt removes itself on its action only when the content view exists, is
            // not computing a layout and is not scrolling; otherwise the action is ignored and the
            // card stays. RecyclerView throws when its data change notifications are called while
            // it computes a layout or scrolls.
            case 1004:
                return new OpenPushViewHolder(getItemView(R.layout.wdb_order_item_open_push, parent), new OpenPushViewHolder.OnOpenPushActionListener() {
                    @Override
                    public void onAction(OpenPushResponse model, Context context, int position) {
                        if (recyclerView == null || recyclerView.getContentView() == null) {
                            return;
                        }
                        if (((ReportRecycleView) recyclerView.getContentView()).isComputingLayout()
                                || ((ReportRecycleView) recyclerView.getContentView()).getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                            return;
                        }
                        getData().remove(model);
                        // The model is removed by identity first; a holder with no adapter
                        // position gets only a full refresh, otherwise a removal notice followed
                        // by a full refresh.
                        if (position == RecyclerView.NO_POSITION) {
                            notifyDataSetChanged();
                        } else {
                            notifyItemRemoved(position);
                            notifyDataSetChanged();
                        }
                    }
                });
            // Closing a recommendation card removes its model by identity, then refreshes as for
            // the push prompt.
            case 1007:
                return new RecommendViewHolder(getItemView(R.layout.wdb_order_item_recommend, parent), new RecommendViewHolder.OnCloseListener() {
                    @Override
                    public void onClose(RecommendItemListModel recommendItemListModel, int position) {
                        getData().remove(recommendItemListModel);
                        if (position == RecyclerView.NO_POSITION) {
                            notifyDataSetChanged();
                        } else {
                            notifyItemRemoved(position);
                            notifyDataSetChanged();
                        }
                    }
                });
            case 1008:
                return new ClickableViewHolder(getItemView(R.layout.wdb_order_item_more_order, parent));
            case 1009:
                return new EvaluateOrderViewHolder(getItemView(R.layout.wdb_order_item_evalute_order_detail, parent));
            // A click on a recommendation item removes its model and refreshes the same way.
            case 1013:

                return new RecommendCardViewHolder(getItemView(R.layout.wdb_order_item_new_recommend, parent), new RecommendCardViewHolder.OnRecommendItemClickListener() {

                    @Override
                    public void onItemClick(RecommendItemListModel recommendItemListModel, int position) {
                        getData().remove(recommendItemListModel);
                        if (position == RecyclerView.NO_POSITION) {
                            notifyDataSetChanged();
                        } else {
                            notifyItemRemoved(position);
                            notifyDataSetChanged();
                        }
                    }
                });
            // The envelope holder builds its own view from the parent and inflater, and load is
            // called once, when the holder is created, not at bind time.
            case 1014:
                NewRedEnvelopeViewHolder envelopeHolder = new NewRedEnvelopeViewHolder(parent, mLayoutInflater);
                envelopeHolder.load("iwd", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (recyclerView != null) {
                            // scrolls to the recommendations below the "guess you like" header
                            RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(view.getContext()) {
                                @Override
                                protected int getVerticalSnapPreference() {
                                    return LinearSmoothScroller.SNAP_TO_START;
                                }
                            };
                            // With the header at 5 the target is 7, the second card after it. With
                            // no header, findGuessLikeHeaderIndex gives -1 and the target is 1.
                            smoothScroller.setTargetPosition(findGuessLikeHeaderIndex() + 2);
                            ((ReportRecycleView) recyclerView.getContentView()).getLayoutManager().startSmoothScroll(smoothScroller);
                        }
                    }
                });
                return envelopeHolder;
            case 1019:
                return new ResellViewHolder(getItemView(R.layout.wdb_order_resell_layout, parent));
            case 1016:
                return new RecommendShopViewHolder(getItemView(R.layout.wdb_order_item_recommend_shop_head, parent));
            case 1020:
                return new ResellShowViewHolder(getItemView(R.layout.wdb_order_eva_ark_layout, parent));

        }
        return null;
    }

    @Override
    protected int getDefItemViewType(int position) {
        // A model counts as a recommendation only if the factory recognizes it; its viewType is
        // then converted into a view type that isRecommendConvertType later recognizes. Every
        // other card uses its card type directly as the view type.
        if (mData.get(position) instanceof RecommendItemModel
                && holderFactory.typeConvert.isRecommendType((RecommendItemModel) mData.get(position))) {
            return holderFactory.typeConvert.typeConvert(((RecommendItemModel) mData.get(position)).viewType);
        }

        return mData.get(position).getCardType();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only a GridLayoutManager gets a span lookup: full-span types take 2 spans and the rest
        // 1, so with two columns two half-width cards share a row.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    if (isFullSpanType(type)) {
                        return 2;
                    }
                    return 1;
                }
            });
        }
    }

    /**
     * Recommendation types, the red envelope card (1014) and type 1017 take half a row; every
     * other type, including types with no holder, takes the full row.
     */
    public boolean isFullSpanType(int type) {
        if (holderFactory.typeConvert.isRecommendConvertType(type)) {
            return false;
        }
        switch (type) {
            case 1014:
                return false;
            case 1017:
                return false;
            default:
                return true;
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Staggered layouts get the same rule each time a holder is attached; both branches set
        // the flag because a recycled view keeps its layout params from its last card.
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams layout = (StaggeredGridLayoutManager.LayoutParams) lp;
            if (isFullSpanType(holder.getItemViewType())) {
                layout.setFullSpan(true);
            } else {
                layout.setFullSpan(false);
            }
        }
    }

    public void setFooterClickListener(View.OnClickListener clickable) {
        this.footerClickListener = clickable;
    }

    /**
     * Returns the first 1001 card's position, or -1 when the list has none; the envelope scroll
     * adds 2 to it.
     */
    public int findGuessLikeHeaderIndex() {
        for (int i = 0; i < mData.size(); ++i) {
            if (mData.get(i).getCardType() == 1001) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Only messages whose activity reference is this adapter's context are handled; a cleared
     * reference fails the check too. A coupon card model is inserted right after the clicked
     * recommendation, matched by identity, and a forced report is triggered on the scroll
     * listener. If the clicked item is no longer in the list, nothing is inserted.
     */
    @WDSubscribe(route = "coupon_card_update")
    public void updateCouponCard(WDMessage message) {
        CouponCardUpdateEvent couponCardUpdateEvent = (CouponCardUpdateEvent) message.getValue();
        if (couponCardUpdateEvent.activityRef.get() != this.mContext) {
            return;
        }
        RecommendItemModel recommendItemClicked = couponCardUpdateEvent.recommendItemClicked;
        RecommendResp.ItemCouponCard itemCouponCard = couponCardUpdateEvent.itemCouponCard;

        OrderRecommendItemModel couponCardModel = new OrderRecommendItemModel();
        couponCardModel.viewType = 10007;
        couponCardModel.itemCouponCard = itemCouponCard;
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i) == recommendItemClicked) {
                getData().add(i + 1, couponCardModel);
                notifyItemInserted(i + 1);
                if (recyclerView != null) {
                    recyclerView.getOnScrollListener().callReportForce();
                }
                break;
            }
        }
    }

    /**
     * Handles the message only when its activity string is not empty and equals this adapter's
     * context's toString. The iterator removes the first OrderRecommendItemModel with a matching
     * non-empty item id, which avoids a ConcurrentModificationException from removing during the
     * loop; the scan then stops, so any later duplicates stay.
     */
    @WDSubscribe(route = "event_commodity_negative")
    public void removeNegativeCommodity(WDMessage message) {
        CommodityNegativeEvent commodityNegativeEvent = (CommodityNegativeEvent) message.getValue();
        String activityString = commodityNegativeEvent.activityString;
        String itemId = commodityNegativeEvent.itemId;

        if (TextUtils.isEmpty(activityString) || !activityString.equals(mContext.toString())) return;
        for (Iterator<CardTypeInterface> iterator = getData().iterator(); iterator.hasNext(); ) {
            CardTypeInterface cardTypeInterface = iterator.next();
            if (!(cardTypeInterface instanceof OrderRecommendItemModel)) {
                continue;
            }
            OrderRecommendItemModel orderRecommendItemModel = (OrderRecommendItemModel) cardTypeInterface;
            if ( !TextUtils.isEmpty(orderRecommendItemModel.itemId) && orderRecommendItemModel.itemId.equals(itemId)) {
                iterator.remove();
                notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Only 1000 and 1009 count as order cards, both for hasNoOrderCards and for where
     * insertAfterOrderCards puts new cards.
     */
    public boolean isOrderType(int type) {
        return type == 1000 || type == 1009;
    }

    /**
     * Told by the subclasses when an order leaves the list and no order card remains.
     */
    public interface EmptyStateListener {
        void onNoOrders();
    }

}
