/*
 * Shows the buyer's orders of the UNCOMMENT type as a pull-to-refresh list that pages ten orders
 * at a time. Starting a load fires two requests that don't wait for each other: one for vpoint
 * info and one for page one of the orders. The fields vpointInfo and vpointShown let whichever
 * reply comes last put the vpoint row above the orders. On a refresh an open-push row may also be
 * put at the very top. Pull-down reloads page one and pull-up asks for the next page.
 */
package com.jalnelix.android.wdb.order.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.lib.utils.DensityUtils;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.network.callback.FragmentVapCallback;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.adapter.OrderListCallbacks;
import com.jalnelix.android.wdb.order.adapter.OrderListAdapter;
import com.jalnelix.android.wdb.order.api.BuyerOrderApi;
import com.jalnelix.android.wdb.order.api.VpointService;
import com.jalnelix.android.wdb.order.fragment.base.BaseOrderFragment;
import com.jalnelix.android.wdb.order.model.request.BuyerOrderRequest;
import com.jalnelix.android.wdb.order.model.response.BuyerOrderResponse;
import com.jalnelix.android.wdb.order.model.response.BuyerOrderWithFlagResponse;
import com.jalnelix.android.wdb.order.model.response.OpenPushResponse;
import com.jalnelix.android.wdb.order.model.response.VpointInfoResponse;
import com.jalnelix.android.wdb.order.ui.NoOrderView;
import com.jalnelix.android.wdb.order.util.ToastUtil;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.lib.pulltorefresh.recyclerview.listener.ScrollRecycleListener;
import com.jalnelix.vap.android.Status;

import java.util.ArrayList;
import java.util.List;

public class WaitEvaluateFragment extends BaseOrderFragment implements OnRefreshListener {

    private WdRecyclerView recyclerView;
    private OrderListAdapter adapter;
    private WDLoadingLayout loadingLayout;
    private TextView footerTextView;
    private ImageView backTopButton;


    public static WaitEvaluateFragment newInstance() {
        return new WaitEvaluateFragment();
    }

    /**
     * Chooses between the two paths through loadPage: MODE_REFRESH resets to page one and replaces
     * the list, and any other value asks for the next page and appends to it.
     */
    public static int MODE_REFRESH = 0;
    public static int MODE_LOAD_MORE = 1;

    /**
     * pageNo is 1-based. It is reset to 1 on refresh, raised before each load-more request and
     * lowered again when that request fails.
     */
    int pageSize = 10;
    int pageNo = 1;

    /**
     * Holds the latest vpoint reply, which may be null. It stays as it was when the request fails,
     * because the failure callback does nothing.
     */
    private VpointInfoResponse vpointInfo = null;
    /**
     * Nothing in this class sets this back to false. So the late insertion in onVpointInfo happens
     * at most once per fragment instance, while a refresh inserts vpointInfo on its own whenever
     * its value is nonzero.
     */
    private boolean vpointShown = false;

    @Override
    protected boolean enableLazyLoad() {
        return false;
    }
    @Override
    protected View inflaterView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds the view and wires refresh, empty-state, back-to-top and scroll listeners. Views
        // are looked up again each time this runs, but the footer is built only while the field is
        // null.
        View view = inflater.inflate(R.layout.wdb_order_fragment_all_order, container, false);
        recyclerView = (WdRecyclerView) view.findViewById(R.id.rcv_content);
        loadingLayout = (WDLoadingLayout) view.findViewById(R.id.loading_layout);
        // Mode BOTH turns on both pull-down refresh and pull-up load-more, which lead to
        // onPullDownToRefresh and onPullUpToRefresh.
        recyclerView.setOnRefreshListener(this);
        recyclerView.setMode(WdPullToRefreshBase.Mode.BOTH);
        adapter = new OrderListAdapter();
        adapter.setEmptyCallback(new OrderListCallbacks.EmptyCallback() {
            @Override
            public void onEmpty() {
                // The context check skips building NoOrderView when the fragment has no context,
                // for example after it is detached.
                if (getContext() != null) {
                    loadingLayout.showCustomView(new NoOrderView(getContext()));
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.removeDefaultItemDecoration();
        //回到顶部
        backTopButton = (ImageView) view.findViewById(R.id.img_back_top);
        backTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToTop();
                WDUT.commitClickEvent("order_backtop");
            }
        });
        recyclerView.setOnScrollChangeListener(new ScrollRecycleListener() {
            @Override
            public void onScrollStateChanged(ViewGroup view, int scrollState) {
            }

            @Override
            public void onScroll(ViewGroup view, int scrollX, int scrollY) {
                // Five pixels is the threshold. The visibility checks keep each scroll event from
                // restarting an animation: fade-in runs only from GONE and fade-out only from
                // VISIBLE.
                if (scrollY >= 5 && backTopButton.getVisibility() == View.GONE) {
                    // 显示回到顶部按钮
                    backTopButton.setVisibility(View.VISIBLE);
                    backTopButton.animate().alpha(1).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            backTopButton.setVisibility(View.VISIBLE);
                        }
                    }).start();
                } else if (scrollY < 5 && backTopButton.getVisibility() == View.VISIBLE){
                    // 隐藏回到顶部按钮
                    backTopButton.animate().alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The button becomes GONE only after the fade-out ends, so until then
                            // it still counts as VISIBLE for the checks above.
                            backTopButton.setVisibility(View.GONE);
                        }
                    }).start();
                }
            }
        });

        // The footer outlives any one view because of this null check. It is built once and later
        // moved between parents in handleResponse.
        if (footerTextView == null) {
            footerTextView = new TextView(getContext());
            footerTextView.setText("~ 没有更多了 ~");
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            footerTextView.setLayoutParams(layoutParams);
            footerTextView.setGravity(Gravity.CENTER);
            footerTextView.setTextSize(12);
            // Converts 15 dp into pixels for the current screen density before using it as top and
            // bottom padding.
            int paddingVertical = DensityUtils.dip2px(getContext(), 15);
            footerTextView.setPadding(0, paddingVertical, 0, paddingVertical);
            footerTextView.setTextColor(0xff9e9e9e);
        }
        return view;
    }
    @Override
    public void onDestroy() {
        if (recyclerView != null) {
            recyclerView.removeOnScrollChangeListener();
        }
        super.onDestroy();
    }

    @Override
    public void loadData() {
        // The null check covers a call made before inflaterView has created the layout. The actual
        // requests start from loadingCallback once the loading state is shown.
        if (loadingLayout != null) {
            loadingLayout.showLoading(loadingCallback);
        }
    }

    private WDLoadingLayout.LoadingCallback loadingCallback = new WDLoadingLayout.LoadingCallback() {
        @Override
        public void onLoading() {
            // The two requests run side by side, so their replies can arrive in either order. Both
            // reply paths check vpointInfo and the current list before adding the vpoint row.
            loadVpoint();
            loadPage(MODE_REFRESH);
        }
    };

    private void loadVpoint() {
        // The callback is bound to this fragment through its constructor argument, as is done for
        // the order request.
        ThorManager.getInstance().getService(VpointService.class).getVpointInfo(new ThorLifecycleCallback<VpointInfoResponse>(this) {
            @Override
            public void onSuccessWithLifecycle(@NonNull ThorStatus status, @Nullable VpointInfoResponse response) {
                onVpointInfo(status, response);
            }

            @Override
            public void onFailureWithLifecycle(@NonNull ThorException e) {

            }

            public void onVpointInfo(@NonNull ThorStatus status, @Nullable VpointInfoResponse response) {
                if (response != null) {
                    // View type 4 marks this reply as the vpoint row type, so the adapter can hold
                    // it in the same list as the orders.
                    response.setViewType(4);
                }
                vpointInfo = response;

                // This path handles the vpoint reply arriving after orders are already shown. If
                // the open-push row sits at index 0, the vpoint row goes to index 1 just below it;
                // otherwise it goes to index 0. A vpoint of null or 0 is never shown.
                if (!adapter.getData().isEmpty() && !vpointShown
                        && vpointInfo != null && vpointInfo.getVpoint() != null && vpointInfo.getVpoint() != 0) {
                    vpointShown = true;
                    adapter.add(shouldShowOpenPush() ? 1 : 0, vpointInfo);
                    recyclerView.smoothScrollToTop();
                }
            }
        });
    }

    private void loadPage(final int mode) {
        if (mode == MODE_REFRESH) {
            pageNo = 1;
            // A refresh drops the "no more" footer so a reloaded list that has more pages doesn't
            // show it. The last-page branches below add it back.
            recyclerView.getAdapter().removeFooterView(footerTextView);
        } else {
            // Example: after a refresh has loaded page 1, a pull-up sends page_no 2 with page_size
            // 10.
            pageNo++;
        }
        BuyerOrderRequest request = new BuyerOrderRequest();
        request.setType(BuyerOrderRequest.UNCOMMENT);
        request.setFrom("native");
        request.setPage_no(pageNo);
        request.setPage_size(pageSize);

        BuyerOrderApi.getInstance().queryBuyerOrders(request, new FragmentVapCallback<BuyerOrderWithFlagResponse>(this) {
            @Override
            protected void onFragmentResponse(BuyerOrderWithFlagResponse data) {
                handleResponse(data);
            }

            protected void handleResponse(BuyerOrderWithFlagResponse response) {
                List<BuyerOrderResponse> list = response.getListRespDTOList();
                // The loading screen and both refresh indicators are cleared first, whatever the
                // reply holds.
                loadingLayout.showData();
                recyclerView.onAutoLoadingFinish();
                recyclerView.onRefreshComplete();
                // 没有数据
                if (list == null) {
                    // A null order list is treated exactly like an empty one from here on.
                    list = new ArrayList<>();
                }
                if (response.isLastPage()) {
                    // On the last page, auto loading is paused so that no further load-more
                    // request fires.
                    recyclerView.pauseAutoLoading();
                    if (list.isEmpty()) {
                        if (mode == MODE_REFRESH) {
                            adapter.setNewData(list);
                            BuyerOrderResponse buyerOrderResponse = new BuyerOrderResponse();
                            // View type 3 marks a placeholder row for an empty first page. With a
                            // nonzero vpoint the list becomes vpoint at index 0 and placeholder at
                            // index 1; otherwise the placeholder is alone at index 0.
                            buyerOrderResponse.setViewType(3);
                            if (vpointInfo != null && vpointInfo.getVpoint() != null && vpointInfo.getVpoint() != 0) {
                                vpointShown = true;
                                adapter.add(0, vpointInfo);
                                adapter.add(1, buyerOrderResponse);
                            } else {
                                adapter.add(0, buyerOrderResponse);
                            }
                        } else {
                            // 先从原父布局移除 footer，再重新添加
                            if (footerTextView.getParent() != null) {
                                ((ViewGroup) footerTextView.getParent()).removeView(footerTextView);
                            }
                            // A View can have only one parent, so adding the footer while it is
                            // still attached elsewhere would throw IllegalStateException.
                            recyclerView.addFooterView(footerTextView);
                        }
                    } else {
                        if (mode == MODE_REFRESH) {
                            adapter.setNewData(list);
                            if (vpointInfo != null && vpointInfo.getVpoint() != null && vpointInfo.getVpoint() != 0) {
                                vpointShown = true;
                                adapter.add(0, vpointInfo);
                            }
                        } else {
                            // Load-more appends after the existing rows, so any vpoint or
                            // open-push rows stay at the top.
                            adapter.addData(list);
                        }
                        recyclerView.pauseAutoLoading();

                        // 先从原父布局移除 footer，再重新添加
                        if (footerTextView.getParent() != null) {
                            ((ViewGroup) footerTextView.getParent()).removeView(footerTextView);
                        }
                        recyclerView.addFooterView(footerTextView);
                    }
                } else {
                    if (mode == MODE_REFRESH) {
                        // Not the last page, so no footer is added and auto loading stays active
                        // for the next pull-up.
                        adapter.setNewData(list);
                        if (vpointInfo != null && vpointInfo.getVpoint() != null && vpointInfo.getVpoint() != 0) {
                            vpointShown = true;
                            adapter.add(0, vpointInfo);
                        }
                    } else {
                        adapter.addData(list);
                    }
                }

                // This row is added after the vpoint row, so on a refresh the final order is
                // open-push, then vpoint, then orders. The object is built once and reused on
                // later refreshes.
                if (mode == MODE_REFRESH && shouldShowOpenPush()) {
                    if (openPushResponse == null){
                        openPushResponse = new OpenPushResponse("4_5","第一时间接收订单物流消息！");
                    }
                    adapter.add(0, openPushResponse);
                }
            }

            @Override
            protected void onFragmentError(Status error) {
                // A failed refresh replaces the screen with a retry view. A failed load-more keeps
                // the list and shows only a toast; its page is asked for again by the next one.
                if (mode == MODE_REFRESH) {
                    loadingLayout.showRetry();
                    // Both indicators are stopped here too, since the refresh or auto-load spinner
                    // would otherwise keep running behind the retry view.
                    recyclerView.onAutoLoadingFinish();
                    recyclerView.onRefreshComplete();
                } else {
                    pageNo--;
                    recyclerView.onAutoLoadingFinish();
                    ToastUtil.show(getContext(), error.getDescription());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // If shouldShowOpenPush is false on return, the open-push row is taken straight out of the
        // adapter's data list and a full data change is reported. The null checks cover a resume
        // before the row or the adapter exists.
        if (!shouldShowOpenPush() && openPushResponse != null && adapter !=null){
            adapter.getData().remove(openPushResponse);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPullDownToRefresh() {
        loadPage(MODE_REFRESH);
    }

    @Override
    public void onPullUpToRefresh() {
        loadPage(MODE_LOAD_MORE);
    }
}
