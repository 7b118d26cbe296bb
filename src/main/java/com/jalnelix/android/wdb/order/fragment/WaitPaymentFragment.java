/*
 * Unpaid-orders tab where the buyer selects several orders and pays them together. It installs a
 * MergeOrderAdapter and shows the merge-pay bar while any order is selected. Tapping the bar
 * requests a pay URL for the selected ids behind a progress dialog. A merged-order response opens
 * the merge-pay screen with this fragment as callback; otherwise onPayUrlReady handles it directly
 * by opening the cashier or offering an IM chat.
 */
package com.jalnelix.android.wdb.order.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fenvolin.Globals;
import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.ui.ProcessDialog;
import com.jalnelix.android.wdb.business.ui.origin.CommonDialog;
import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.dialog.OrderDialogLauncher;
import com.jalnelix.android.wdb.order.fragment.base.BaseOrderFragment;
import com.jalnelix.android.wdb.order.model.request.BuyerOrderRequest;
import com.jalnelix.android.wdb.order.model.request.BuyerPayUrlRequest;
import com.jalnelix.android.wdb.order.model.response.BuyerPayUrlResponse;
import com.jalnelix.android.wdb.order.model.response.OpenPushResponse;
import com.jalnelix.android.wdb.order.thor.service.OrderService;
import com.jalnelix.android.wdb.route.WDBRoute;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import order.card.MergeOrderAdapter;
import order.card.OrderCardAdapter;
import order.util.AppUtil2;

public class WaitPaymentFragment extends BaseOrderFragment implements OrderDialogLauncher.PayCallback, MergeOrderAdapter.SelectionListener {
	
	private TextView mergePayTv;
	private View mergePayLayout;
	private ProcessDialog processDialog;
	
	public static WaitPaymentFragment newInstance() {
		return new WaitPaymentFragment();
	}
	
	@Override
	protected View inflaterView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = super.inflaterView(inflater, container, savedInstanceState);
		// super.inflaterView runs first so the list and adapter exist. The cast to
		// MergeOrderAdapter holds because getAdapter below builds that type.
		mergePayTv = view.findViewById(R.id.tv_merger_pay);
		mergePayLayout = view.findViewById(R.id.rl_merger_pay);
		((MergeOrderAdapter) getAdapter()).setSelectionListener(this);
		mergePayTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (((MergeOrderAdapter) getAdapter()).hasSelectedOrders()) {
					final BuyerPayUrlRequest request = new BuyerPayUrlRequest();
					request.setOrder_ids(((MergeOrderAdapter) getAdapter()).getSelectedOrderIds());
					// processDialog is assigned at the end of inflaterView, before any click can
					// happen, so it is set here.
					processDialog.showMessage("");
					OrderService.getService().payUrl(request, new ThorLifecycleCallback<BuyerPayUrlResponse>(WaitPaymentFragment.this) {
						@Override
						public void onSuccessWithLifecycle(ThorStatus status, BuyerPayUrlResponse response) {
							handleResponse(status, response);
						}
						
						public void handleResponse(ThorStatus status, BuyerPayUrlResponse response) {
							processDialog.dismiss();
							if (response.isMergerOrder()) {
								// The same id list sent in the request is passed on, so the
								// merge-pay screen and its callbacks see the selection that was
								// paid for.
								OrderDialogLauncher.startMergePay(getContext(), response, request.getOrder_ids(), WaitPaymentFragment.this);
							} else {
								onPayUrlReady(response, request.getOrder_ids());
							}
						}
						
						@Override
						public void onFailureWithLifecycle(ThorException e) {
							processDialog.dismiss();
							AppUtil2.showToast(getContext(), e.getDescription());
						}
					});
				}
				
			}
		});
		processDialog = new ProcessDialog(getContext());
		return view;
	}
	
	@Override
	public void onPayUrlReady(final BuyerPayUrlResponse response, List<String> ids) {
		// Only SUCCESS opens the cashier. The cashier URL is encoded as a query parameter of an
		// app route, and if navigation reports the route unhandled, the URL opens in the hybrid
		// client. Any other operation type shows the IM dialog with the response message.
		if (response.getOperation_type() == BuyerPayUrlResponse.SUCCESS) {
			if (!Nav.from(Globals.getApplication()).toUri(Uri.parse("weidianbuyer://wdb/pay?url=" + Uri.encode(response.getCashier_url())))) {
				HybridClient.request(getContext(), response.getCashier_url());
			}
		} else {
			showConnectImDialog(response, ids);
		}
	}
	
	@Override
	public void onPayError(ThorException e) {
		AppUtil2.showToast(getContext(), e.getDescription());
	}
	
	private void showConnectImDialog(final BuyerPayUrlResponse response, final List<String> ids) {
		CommonDialog.newInstance().isShowTitle(false).setBodyText(response.getMessage()).setCommonButtonTextById(getContext(), R.string.wdb_order_connect_im).setLeftButtonTextById(getContext(), R.string.wdb_order_cancel).setCommonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = getContext();
				Map<String, String> params = new HashMap<>();
				params.put("key_to_userid", response.getIm_id());
				params.put("message_source_type", "1");
				// Only the first selected id is sent as the message source; with no ids the key is
				// left out.
				if (ids != null && !ids.isEmpty()) {
					params.put("message_source_id", "" + ids.get(0));
				}
				WDBRoute.imChatDetail(context, params, null);
			}
		}).showDialog(getContext());
	}
	
	@Override
	public void onSelectionChanged(boolean hasSelected) {
		// GONE rather than INVISIBLE, so the bar takes no space while nothing is selected.
		mergePayLayout.setVisibility(hasSelected ? View.VISIBLE : View.GONE);
	}
	
	@Override
	protected int getOrderType() {
		return BuyerOrderRequest.UNPAID;
	}
	
	@Override
	protected OpenPushResponse createOpenPushItem() {
		return new OpenPushResponse("4_2", "第一时间接收订单物流消息！");
	}
	
	@Override
	protected OrderCardAdapter getAdapter() {
		// Built lazily on first call and reused afterwards. recyclerView must already be set,
		// because the adapter is constructed with it.
		if (adapter == null) {
			adapter = new MergeOrderAdapter(recyclerView);
		}
		return adapter;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissed with the fragment and then cleared, so the dialog is not left showing and the
		// reference is dropped.
		if (processDialog != null) {
			processDialog.dismiss();
			processDialog = null;
		}
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.wdb_order_fragment_wait_payment_order;
	}
	
}
