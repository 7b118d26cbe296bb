/*
 * Order tab for all orders. It gives BaseOrderFragment the ALL order type, an open-push prompt
 * item keyed "4_1" and the shared order layout; all other behaviour is inherited.
 */
package com.jalnelix.android.wdb.order.fragment;

import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.fragment.base.BaseOrderFragment;
import com.jalnelix.android.wdb.order.model.request.BuyerOrderRequest;
import com.jalnelix.android.wdb.order.model.response.OpenPushResponse;

public class AllOrderFragment extends BaseOrderFragment {
	
	/**
	 * Returns a new instance.
	 */
	public static AllOrderFragment newInstance() {
		return new AllOrderFragment();
	}
	
	@Override
	protected int getOrderType() {
		return BuyerOrderRequest.ALL;
	}
	
	@Override
	protected OpenPushResponse createOpenPushItem() {
		return new OpenPushResponse("4_1", "第一时间接收订单物流消息！");
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.wdb_order_fragment_all_order;
	}
	
}
