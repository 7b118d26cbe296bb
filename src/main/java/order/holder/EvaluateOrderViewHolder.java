/*
 * Renders one order that is waiting for an evaluation as a list row: a shop header, then one child
 * view per ordered item, each with its own action buttons. bind fills the header through bindShop
 * and rebuilds the item area through addItems, createItemView and createButtonView. Views left
 * from a previous binding are discarded before new ones are added. A tap on the row opens the
 * order detail route, a tap on the shop name opens the shop, and a tap on a button opens that
 * button's url. Each of these taps also records a click event.
 */
package order.holder;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.lib.utils.CollectionUtil;
import com.fenvolin.lib.utils.DensityUtils;
import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.WDImageView;
import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.model.response.EvaluateOrdersResponse;
import com.jalnelix.android.wdb.order.model.response.detail.ItemButton;
import com.jalnelix.android.wdb.order.ui.EvaluatedOrderView;
import com.jalnelix.android.wdb.route.RouteUtils;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

public class EvaluateOrderViewHolder extends BaseViewHolder {

    private WDImageView headView;
    private TextView shopNameView;
    private TextView goToDetailView;
    private LinearLayout ordersContent;

    public EvaluateOrderViewHolder(View itemView) {
        super(itemView);
        headView = (WDImageView) itemView.findViewById(R.id.head_wdiv);
        shopNameView = (TextView) itemView.findViewById(R.id.shop_name_tv);
        goToDetailView = (TextView) itemView.findViewById(R.id.go_to_detail_tv);
        ordersContent = (LinearLayout) itemView.findViewById(R.id.orders_content);
    }

    /**
     * The listeners created here hold the order passed in, so a recycled holder gets new listeners
     * on every bind and they point at the current order.
     */
    public void bind(final EvaluateOrdersResponse.CommentOrder order) {
        bindShop(order);
        addItems(order);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> param = new HashMap<>();
                param.put("orderId", order.orderId);
                // Builds the route from the order_detail key with orderId as its only parameter.
                RouteUtils.route(itemView.getContext(), RouteUtils.getRouteURL("order_detail", param));

                Map<String, String> data = new HashMap<>();
                data.put("shopId", order.shopId);
                data.put("shopUrl", order.shopUrl);
                data.put("orderId", order.orderId);
                // A fixed status label for this kind of row; bindShop sends the same value with
                // its own event.
                data.put("status", "待评价");
                WDUT.commitClickEvent("order_detail", data);
            }
        });
    }

    private void addItems(EvaluateOrdersResponse.CommentOrder order) {
        // Holders are reused, so the previous order's item views must be removed here, or items
        // would pile up across binds. order.items must not be null; an empty list leaves the area
        // blank.
        ordersContent.removeAllViews();
        for (int i = 0; i < order.items.size(); i++) {
            EvaluateOrdersResponse.CommentItem item = order.items.get(i);
            ordersContent.addView(createItemView(order, item));
        }
    }

    private View createItemView(final EvaluateOrdersResponse.CommentOrder order, EvaluateOrdersResponse.CommentItem item) {
        // Each item gets a freshly built EvaluatedOrderView. Its button row is shown only when the
        // item has buttons and is otherwise set to GONE, so it takes no space.
        EvaluatedOrderView orderView = new EvaluatedOrderView(itemView.getContext());
        orderView.headImageView.load(item.imgHead);
        orderView.titleView.setText(item.itemTitle);
        if (!CollectionUtil.isEmpty(item.buttons)) {
            orderView.buttonsLayout.setVisibility(View.VISIBLE);
            orderView.buttonsLayout.removeAllViews();
            for (int i = 0; i < item.buttons.size(); i++) {
                orderView.buttonsLayout.addView(createButtonView(order, i, item.buttons.get(i)));
            }
        } else {
            orderView.buttonsLayout.setVisibility(View.GONE);
        }
        return orderView;
    }

    /**
     * Builds one 76 by 30 dp button. index is its position in the item's button list and is used
     * only for spacing.
     */
    private View createButtonView(final EvaluateOrdersResponse.CommentOrder order, int index, final ItemButton button) {
        TextView view = new TextView(itemView.getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(itemView.getContext(), 76), DensityUtils.dip2px(itemView.getContext(), 30));
        // Every button after the first gets a 5 dp left margin, so three buttons have gaps of 0, 5
        // and 5 dp before them.
        if (index != 0) {
            layoutParams.setMargins(DensityUtils.dip2px(itemView.getContext(), 5), 0, 0, 0);
        }
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(layoutParams);
        view.setText(button.text);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the button's url, records the tap with the button text as title, then
                // posts an order_refresh message.
                Nav.from(itemView.getContext()).toUri(button.url);

                Map<String, String> data = new HashMap<>();
                data.put("shopId", order.shopId);
                data.put("shopUrl", order.shopUrl);
                data.put("orderId", order.orderId);
                data.put("title", button.text);
                WDUT.commitClickEvent("order_comment", data);
                WDMessager.getInstance().post("order_refresh");
            }
        });
        // A highLight value of exactly 1 gives a red background with white text; any other value
        // gives the normal background with red text.
        if (button.highLight == 1) {
            view.setBackgroundResource(R.drawable.wdb_order_evaluated_red_bg);
            view.setTextColor(Color.WHITE);
        } else {
            view.setBackgroundResource(R.drawable.wdb_order_evaluated_normal_bg);
            view.setTextColor(AppUtil.getAppContext().getResources().getColor(R.color.wdb_order_dominant_red_color));
        }
        return view;
    }

    /**
     * Fills the shop logo and name, and sets or clears the tap handling on the name.
     */
    private void bindShop(final EvaluateOrdersResponse.CommentOrder order) {
        headView.showImgWithUri(order.shopLogo);
        shopNameView.setText(order.shopName);
        // The name is clickable only when the order has a shop url and canJumpToShop equals 1.
        // Otherwise the listener is set to null, so a recycled row cannot keep a listener from an
        // earlier order.
        if (!TextUtils.isEmpty(order.shopUrl) && order.canJumpToShop == 1) {
            View.OnClickListener shopDetailListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A shop id wins: it routes to the native shop detail as shop_id. Without one,
                    // the shop url, which the outer check has shown to be non-empty, is opened
                    // through HybridClient.
                    if (!TextUtils.isEmpty(order.shopId)) {
                        Map<String, String> param = new HashMap<>();
                        param.put("shop_id", "" + order.shopId);
                        WDBRoute.shopDetail(v.getContext(), param);
                    } else {
                        HybridClient.request(v.getContext(), order.shopUrl);
                    }

                    Map<String, String> data = new HashMap<>();
                    data.put("shopId", order.shopId);
                    data.put("shopUrl", order.shopUrl);
                    data.put("orderId", order.orderId);
                    data.put("status", "待评价");
                    WDUT.commitClickEvent("order_shop", data);
                }
            };
            shopNameView.setOnClickListener(shopDetailListener);
        } else {
            shopNameView.setOnClickListener(null);
        }
    }
}
