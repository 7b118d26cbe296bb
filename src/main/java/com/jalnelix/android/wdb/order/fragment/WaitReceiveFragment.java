/*
 * Order tab for orders awaiting receipt. It supplies the UNACCEPTED order type, an open-push
 * prompt keyed "4_4" and the shared layout, and replaces the list adapter with a
 * ConfirmOrderAdapter.
 */
package com.jalnelix.android.wdb.order.fragment;

import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.fragment.base.BaseOrderFragment;
import com.jalnelix.android.wdb.order.model.request.BuyerOrderRequest;
import com.jalnelix.android.wdb.order.model.response.OpenPushResponse;

import order.card.ConfirmOrderAdapter;
import order.card.OrderCardAdapter;

public class WaitReceiveFragment extends BaseOrderFragment {
	
	public static WaitReceiveFragment newInstance() {
		return new WaitReceiveFragment();
	}
	
	@Override
	protected int getOrderType() {
		return BuyerOrderRequest.UNACCEPTED;
	}
	
	@Override
	protected OpenPushResponse createOpenPushItem() {
		return new OpenPushResponse("4_4", "订单派送、签收第一时间通知我！");
	}
	
	@Override
	protected OrderCardAdapter getAdapter() {
		// Created lazily on first call with the current recyclerView and reused afterwards, so the
		// base class works on this adapter type throughout.
		if (adapter == null) {
			adapter = new ConfirmOrderAdapter(recyclerView);
		}
		return adapter;
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.wdb_order_fragment_all_order;
	}
}
