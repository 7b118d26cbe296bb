/*
 * Pops up a dialog 77% of the screen wide that lists the sold-out items of an order and offers to
 * add the remaining items to the cart in one request. The caller fills a Bundle with the sold-out
 * and available item lists, passes it through setExtras, then calls showDialog, which attaches it
 * as the arguments that onCreate reads. onCreateView sizes the list by the sold-out count. The add
 * button starts a spinner that also blocks repeat taps until addToCart's callback stops it. A
 * successful add opens the cart page through WDBRoute with the added items in the URL; failures
 * leave the dialog open with a toast.
 */
package com.jalnelix.android.wdb.order.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.model.request.MultiAddCartRequest;
import com.jalnelix.android.wdb.order.model.response.BuyerCheckOrderResponse;
import com.jalnelix.android.wdb.order.model.response.CartMultiAddRespDTO;
import com.jalnelix.android.wdb.order.thor.service.OrderService;
import com.jalnelix.android.wdb.route.WDBRoute;

import java.util.ArrayList;
import java.util.List;

import order.adapter.SellOutAdapter;

/**
 * 部分商品售罄对话框
 */

public class PartlyCommoditySellOutDialog extends DialogFragment {

    /**
     * Rotation for the loading spinner, loaded in onCreate with a linear interpolator so it turns
     * at constant speed.
     */
    Animation animation;
    /**
     * Starts empty and is replaced by setExtras; showDialog installs whichever Bundle is held at
     * that moment as the arguments.
     */
    private Bundle extras = new Bundle();
    private Bundle argumentsBundle;
    private ImageView loadingView;
    /**
     * Both lists keep their empty defaults when the fragment has no arguments; otherwise they take
     * the values stored under the soldOutItem and usefulItem keys.
     */
    ArrayList<BuyerCheckOrderResponse.CommodityItem> soldOutItems = new ArrayList<>();
    ArrayList<BuyerCheckOrderResponse.CommodityItem> usefulItems = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        argumentsBundle = getArguments();
        if (null != argumentsBundle) {
            soldOutItems = (ArrayList<BuyerCheckOrderResponse.CommodityItem>) argumentsBundle.getSerializable("soldOutItem");
            usefulItems = (ArrayList<BuyerCheckOrderResponse.CommodityItem>) argumentsBundle.getSerializable("usefulItem");
        }
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.wdb_order_anim_round_rotate);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        animation.setInterpolator(linearInterpolator);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Width is 77% of the screen, truncated to an int: 1080 px gives 831 px. Height
            // follows the content.
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.77), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Vertical scrolling is allowed only while the flag is true and the base manager allows it;
     * the dialog turns it off for one or two sold-out items.
     */
    public class MyLinearLayoutManager extends LinearLayoutManager {
        private boolean mScrollable = true;

        public MyLinearLayoutManager(Context context) {
            super(context);
        }

        public void setScrollable(boolean scrollable) {
            mScrollable = scrollable;
        }

        @Override
        public boolean canScrollVertically() {
            return mScrollable && super.canScrollVertically();
        }
    }

    /**
     * Adds the same bottom offset under every item, the last one included.
     */
    class BottomSpaceDecoration extends RecyclerView.ItemDecoration {
        private int bottomSpace;

        public BottomSpaceDecoration(int bottomSpace){
            this.bottomSpace = bottomSpace;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = bottomSpace;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Done here because a window feature must be requested before the dialog's content is
            // set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCanceledOnTouchOutside(true);
        }

        View rootView = inflater.inflate(R.layout.wdb_order_dialog_partly_order_sell_out, container);
        loadingView = (ImageView) rootView.findViewById(R.id.img_loading_circle);
        final RecyclerView contentRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_commodity_content);
        final MyLinearLayoutManager myLinearLayoutManager = new MyLinearLayoutManager(contentRecyclerView.getContext());
        // The cast assumes the list's parent is a LinearLayout.
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentRecyclerView.getLayoutParams();
        // Heights are fixed in dp per count: 100 for one item, 185 for two, 270 for three, and
        // 282.5 for zero or four and more, where scrolling stays on. At density 2.0, one item
        // gives 200 px and four give 565 px.
        if (soldOutItems.size() == 1) {
            contentRecyclerView.setNestedScrollingEnabled(false);
            myLinearLayoutManager.setScrollable(false);
            layoutParams.height = (int) (contentRecyclerView.getContext().getResources().getDisplayMetrics().density * 100);
            contentRecyclerView.setLayoutParams(layoutParams);
        }else if (soldOutItems.size() == 2) {
            contentRecyclerView.setNestedScrollingEnabled(false);
            myLinearLayoutManager.setScrollable(false);
            layoutParams.height = (int) (contentRecyclerView.getContext().getResources().getDisplayMetrics().density * 185);
            contentRecyclerView.setLayoutParams(layoutParams);

        } else if (soldOutItems.size() == 3) {
            // With three items the layout manager still allows scrolling; only the scrollbar is
            // hidden.
            contentRecyclerView.setNestedScrollingEnabled(false);
            contentRecyclerView.setVerticalScrollBarEnabled(false);
            layoutParams.height = (int) (contentRecyclerView.getContext().getResources().getDisplayMetrics().density * 270);
            contentRecyclerView.setLayoutParams(layoutParams);
        } else {
            contentRecyclerView.setNestedScrollingEnabled(true);
            contentRecyclerView.setVerticalScrollBarEnabled(true);
            layoutParams.height = (int) (contentRecyclerView.getContext().getResources().getDisplayMetrics().density * 282.5);
            contentRecyclerView.setLayoutParams(layoutParams);
        }
        contentRecyclerView.setLayoutManager(myLinearLayoutManager);
        //添加距离底部15dp的垂直间距
        contentRecyclerView.addItemDecoration(new BottomSpaceDecoration((int) (contentRecyclerView.getContext().getResources().getDisplayMetrics().density * 15)));
        SellOutAdapter adapter = new SellOutAdapter();
        adapter.setItems(soldOutItems);
        contentRecyclerView.setAdapter(adapter);
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses; nothing is sent.
                PartlyCommoditySellOutDialog.this.dismiss();
            }
        });
        rootView.findViewById(R.id.tv_add_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible spinner means a request is in flight, so further taps are ignored
                // until the callback hides it.
                if (loadingView.getVisibility() == View.VISIBLE) {
                    return;
                }
                // Only the available items, converted by toCartItems, are sent.
                addToCart(toCartItems(usefulItems), v);
                if (animation != null) {
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.startAnimation(animation);
                }
            }
        });
        return rootView;
    }

    public void showDialog(Context context) {
        if (context == null) {
            return;
        }
        // Contexts that are not a FragmentActivity show nothing.
        if (context instanceof FragmentActivity) {
            FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            // An earlier dialog under the same tag is removed and the removal is executed at once,
            // so show below does not find a stale one.
            Fragment fragment = manager.findFragmentByTag("oneCommoditySellOutDialog");
            if (fragment != null) {
                ft.remove(fragment).commitAllowingStateLoss();
                manager.executePendingTransactions();
            }
            // The Bundle from setExtras becomes the arguments here, so setExtras must be called
            // before showDialog.
            setArguments(extras);
            show(manager, "oneCommoditySellOutDialog");
        }
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException exception) {
            return;
        }
    }

    private void addToCart(List<MultiAddCartRequest.Item> orderItems, final View v) {
        MultiAddCartRequest request = new MultiAddCartRequest();
        request.setItemList(orderItems);
        OrderService.getService().multiAddCart(request, new ThorCallback<List<CartMultiAddRespDTO>>() {
            @Override
            public void onSuccess(ThorStatus ts, List<CartMultiAddRespDTO> resp) {
                // The dialog closes only once something was added, so a failed add can be tried
                // again. v's context is used for the toasts and the route.
                StringBuilder sb = new StringBuilder();
                // Each added entry is written as itemId_skuId, or as itemId_ when the sku is empty
                // or "0". For resp [ {errno 0, itemId 11, skuId 22}, {errno 0, itemId 33, skuId
                // "0"}, {errno 9} ] the URL ends items=11_22,33_.
                sb.append("weidianbuyer://trade/cart?items=");
                boolean isAddProduct = false;
                // needComma becomes true once the first entry is written, and later entries get a
                // leading comma.
                boolean needComma = false;
                boolean hasSoldOut = false;
                int soldOutIndex = 0;
                for (int i = 0; resp != null && i < resp.size(); i++) {
                    // Entries with any nonzero errno are left out of the URL, and entries with an
                    // empty itemId match neither branch and are skipped too.
                    if (resp.get(i).errno != 0) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(resp.get(i).itemId) && !TextUtils.isEmpty(resp.get(i).skuId) && !"0".equals(resp.get(i).skuId)) {
                        if (needComma) {
                            sb.append("," + resp.get(i).itemId + "_" + resp.get(i).skuId);
                            isAddProduct = true;
                        } else {
                            sb.append(resp.get(i).itemId + "_" + resp.get(i).skuId);
                            needComma = true;
                        }
                        isAddProduct = true;
                    } else if ((TextUtils.isEmpty(resp.get(i).skuId) || "0".equals(resp.get(i).skuId)) && !TextUtils.isEmpty(resp.get(i).itemId)) {
                        if (needComma) {
                            sb.append("," + resp.get(i).itemId + "_");
                            isAddProduct = true;
                        } else {
                            sb.append(resp.get(i).itemId + "_");
                            needComma = true;
                        }
                        isAddProduct = true;
                    }
                }
                // When nothing was added, the first entry with errno 9 supplies the toast text;
                // without one, a generic retry message is shown.
                if (!isAddProduct) {
                    for (int i = 0; resp != null && i < resp.size(); i++) {
                        if (resp.get(i).errno == 9) {
                            hasSoldOut = true;
                            soldOutIndex = i;
                            break;
                        }
                    }
                    if (hasSoldOut) {
                        ToastManager.appDefaultToast(v.getContext(), resp.get(soldOutIndex).errmsg);
                    } else {
                        ToastManager.appDefaultToast(v.getContext(), "商品加购失败，请重试");
                    }
                } else {
                    WDBRoute.webviewPost(v.getContext(), sb.toString(), null, null);
                    PartlyCommoditySellOutDialog.this.dismiss();
                }
                // The spinner is stopped on every success path, which also lifts the add button's
                // guard.
                loadingView.setVisibility(View.GONE);
                loadingView.clearAnimation();
            }

            @Override
            public void onFailure(ThorException e) {
                // On request failure the dialog stays open and the exception's description is
                // toasted.
                loadingView.setVisibility(View.GONE);
                loadingView.clearAnimation();
                ToastManager.appDefaultToast(v.getContext(), e.getDescription());
            }
        });

    }

    /**
     * Copies item_id, sku_id and count of each commodity into a cart item, in order; a null list
     * yields an empty list.
     */
    private List<MultiAddCartRequest.Item> toCartItems(List<BuyerCheckOrderResponse.CommodityItem> commodityItems) {
        List<MultiAddCartRequest.Item> items = new ArrayList<>();
        for (int i = 0; commodityItems != null && i < commodityItems.size(); i++) {
            MultiAddCartRequest.Item item = new MultiAddCartRequest.Item();
            item.itemId = commodityItems.get(i).item_id;
            item.skuId = commodityItems.get(i).sku_id;
            item.count = commodityItems.get(i).count;
            items.add(item);
        }
        return items;
    }
}
