/*
 * Order tab for orders awaiting delivery. It supplies the UNDELIVERED order type, an open-push
 * prompt keyed "4_3" and the shared order layout to BaseOrderFragment.
 */
package com.jalnelix.android.wdb.order.fragment;

import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.fragment.base.BaseOrderFragment;
import com.jalnelix.android.wdb.order.model.request.BuyerOrderRequest;
import com.jalnelix.android.wdb.order.model.response.OpenPushResponse;

public class WaitDeliveryFragment extends BaseOrderFragment {
	
	public static WaitDeliveryFragment newInstance() {
		return new WaitDeliveryFragment();
	}
	
	@Override
	protected int getOrderType() {
		return BuyerOrderRequest.UNDELIVERED;
	}
	
	@Override
	protected OpenPushResponse createOpenPushItem() {
		return new OpenPushResponse("4_3", "订单发货了第一时间通知我！");
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.wdb_order_fragment_all_order;
	}
	
}
