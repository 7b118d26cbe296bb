/*
 * Order tab for orders awaiting a comment, loaded from a separate evaluated-orders request instead
 * of the base order request. A refresh waits for two or three completions: the order page, the
 * recommendation page started from the order callback, and the resell card when second trade is
 * enabled. Results collect in cardList and recommendItems. checkLoadComplete counts completions in
 * finishedRequests and rebuilds the adapter in one pass once the count equals pendingCount.
 * isRefreshing blocks a second refresh until then.
 */
package com.jalnelix.android.wdb.order.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.fenvolin.lib.utils.CollectionUtil;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.activity.OrderCenterActivity;
import com.jalnelix.android.wdb.order.fragment.base.BaseOrderFragment;
import com.jalnelix.android.wdb.order.model.request.BuyerOrderRequest;
import com.jalnelix.android.wdb.order.model.request.EvaluatedBuyerOrderRequest;
import com.jalnelix.android.wdb.order.model.response.BuyerOrderResponse;
import com.jalnelix.android.wdb.order.model.response.EvaluateOrdersResponse;
import com.jalnelix.android.wdb.order.model.response.OpenPushResponse;
import com.jalnelix.android.wdb.order.model.response.ResellShowResponse;
import com.jalnelix.android.wdb.order.thor.service.OrderService;

import java.util.ArrayList;

import order.card.OrderCardAdapter;
import order.util.AppUtil2;

public class WaitCommentFragment extends BaseOrderFragment {
	
	// number of refresh requests that must finish before the list is shown
	private int pendingCount = 2;
	
	public static WaitCommentFragment newInstance() {
		return new WaitCommentFragment();
	}
	
	@Override
	protected int getOrderType() {
		return BuyerOrderRequest.UNCOMMENT;
	}
	
	@Override
	protected OpenPushResponse createOpenPushItem() {
		return new OpenPushResponse("4_5", "第一时间接收订单物流消息！");
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.wdb_order_fragment_all_order;
	}
	
	@Override
	protected View inflaterView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The base creates the list first: the adapter is built with the recycler view.
		View view = super.inflaterView(inflater, container, savedInstanceState);
		// When the adapter reports no orders, a placeholder response with card type 1002 is
		// inserted before the guess-you-like header. With no header it goes before the last item,
		// e.g. index 4 in a list of 5.
		getAdapter().setEmptyListener(new OrderCardAdapter.EmptyStateListener() {
			@Override
			public void onNoOrders() {
				if (getContext() != null) {
					int index = getAdapter().findGuessLikeHeaderIndex();
					BuyerOrderResponse fakeItem = new BuyerOrderResponse();
					fakeItem.setCardType(1002);
					if (index != -1) {
						getAdapter().add(index, fakeItem);
					} else {
						getAdapter().add(getAdapter().getData().size() - 1, fakeItem);
					}
				}
			}
		});
		return view;
	}
	
	@Override
	protected void reloadData() {
		if (isRefreshing) {
			return;
		}
		isRefreshing = true;
		loadFailed = false;
		removeFooterView();
		// The counter and both buffers are reset before any request starts, so this refresh counts
		// from zero into fresh lists.
		finishedRequests = 0;
		cardList = new ArrayList<>();
		recommendItems = new ArrayList<>();
		// pendingCount is fixed before any request is sent, so an early completion is compared
		// against the right total.
		if (isSecondTradeEnabled()) {
			pendingCount = 3;
			requestResellShow();
		} else {
			pendingCount = 2;
		}
		loadBuyerOrders(refreshMode);
	}
	
	@Override
	protected void loadBuyerOrders(final int loadType) {
		
		if (loadType == refreshMode) {
			// A refresh restarts at page 1. Load-more advances the page, and its failure path
			// steps it back so the same page is asked for again.
			pageNo = 1;
		} else {
			pageNo++;
		}
		
		EvaluatedBuyerOrderRequest buyerOrderRequest = new EvaluatedBuyerOrderRequest();
		buyerOrderRequest.pageNum = pageNo;
		buyerOrderRequest.pageSize = requestSize;
		
		OrderService.getService().getEvaluatedBuyerOrder(buyerOrderRequest, new ThorLifecycleCallback<EvaluateOrdersResponse>(this) {
			@Override
			public void onSuccessWithLifecycle(ThorStatus status, EvaluateOrdersResponse response) {
				handleSuccess(status, response);
			}
			
			public void handleSuccess(ThorStatus status, EvaluateOrdersResponse response) {
				
				if (loadType == loadMoreMode) {
					recyclerView.onAutoLoadingFinish();
				}
				
				boolean hasData = response != null && !CollectionUtil.isEmpty(response.commentOrders);
				
				if (hasData) {
					if (loadType == refreshMode) {
						cardList.addAll(response.commentOrders);
						// On refresh, orders only go into cardList. A load-more card of type 1008
						// is appended while more pages remain, and recommendations are requested
						// only after the order page arrives.
						if (!response.lastPage) {
							loadMoreItem.setCardType(1008);
							cardList.add(loadMoreItem);
						}
						loadRecommendPage(refreshMode);
					} else {
						// Load-more pages go straight into the adapter after the existing order
						// cards. The load-more card is removed once the last page arrives.
						getAdapter().insertAfterOrderCards(response.commentOrders);
						if (response.lastPage) { //无更多数据
							removeLoadMoreItem();
						}
					}
				} else {//数据为空
					if (loadType == refreshMode) {
						// An empty first page still adds the empty card and requests
						// recommendations, so the refresh can still reach pendingCount.
						addEmptyCard();
						loadRecommendPage(refreshMode);
					} else {
						removeLoadMoreItem();
					}
				}
				checkLoadComplete(loadType);
			}
			
			@Override
			public void onFailureWithLifecycle(ThorException e) {
				// On a refresh the recommendation page is never requested, so it is counted as
				// finished here; a failed load-more page is asked for again.
				if (loadType == refreshMode) {
					loadFailed = true;
					finishedRequests++;
					loadingLayout.showRetry();
					recyclerView.onRefreshComplete();
				} else {
					pageNo--;
					recyclerView.onAutoLoadingFinish();
					AppUtil2.showToast(getContext(), e.getDescription());
				}
				checkLoadComplete(loadType);
			}
		});
	}
	
	/**
	 * 检测二手信息加载完成
	 *
	 * @param loadType refreshMode
	 */
	@Override
	protected void checkLoadComplete(int loadType) {
		// Only refresh completions count. Example: with second trade on, pendingCount is 3, so the
		// order page, the recommendation page and the resell card must all report before the list
		// is rebuilt.
		if (loadType != refreshMode) {
			return;
		}
		finishedRequests++;
		if (finishedRequests != pendingCount) {
			return;
		}
		
		isRefreshing = false;
		recyclerView.callReport();
		recyclerView.clearExpouseFilter();
		if (loadFailed) {
			loadingLayout.showRetry();
		} else {
			loadingLayout.showNormal();
			recyclerView.onRefreshComplete();
			
			// Cards are replaced first and then the resell card and open-push item are each put at
			// index 0, so the push item ends up above the resell card.
			getAdapter().replaceCards(cardList);
			
			if (getTempResellShow() != null) {
				try {
					// A clone is inserted with exposed reset, leaving the activity's cached object
					// unchanged. It goes into getData without a notify, because the single
					// notifyDataSetChanged below covers every change.
					ResellShowResponse resellShow = getTempResellShow().clone();
					resellShow.exposed = false;
					getAdapter().getData().add(0, resellShow);
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
			
			if (openPushItem.showItem(getActivity())) {
				getAdapter().add(0, openPushItem);
			}
			if (!CollectionUtil.isEmpty(recommendItems)) {
				getAdapter().appendCards(recommendItems);
				
			} else {
				// With no recommendations, auto loading is paused, since no further page is
				// expected.
				recyclerView.pauseAutoLoading();
			}
			
			getAdapter().notifyDataSetChanged();
			recyclerView.smoothScrollToTop();
			
		}
	}
	
	/**
	 * 临时缓存二手卡
	 *
	 * @return 待交易成功订单页，临时缓存二手卡
	 */
	private ResellShowResponse getTempResellShow() {
		// The cached resell card comes only from an OrderCenterActivity host; any other host gets
		// null and no resell card.
		if (getActivity() instanceof OrderCenterActivity) {
			return ((OrderCenterActivity) getActivity()).getTemResellShowResponse();
		}
		return null;
	}
	
}
