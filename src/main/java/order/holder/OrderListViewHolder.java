/*
 * Binds one buyer order into a list row and runs the actions behind its buttons. bind fills the
 * shop header, reuses or creates one CommodityView per sub order, writes the price block, then
 * lays out at most three buttons. Any extra buttons are folded into a popup opened by a
 * client-made type-0 button. bindButtonAction chooses each button's click handler by its numeric
 * type: most open the button URL in the hybrid container or call OrderService, reporting through
 * the holder's shared progress dialog and toasts. Confirm and close copy the returned buttons and
 * status into the bound order and refresh the row through the adapter passed to bind; delete
 * removes the row. Binding also changes the response object: after-sales buttons without a URL are
 * removed and the total price is rewritten in formatted form.
 */
package order.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.fenvolin.Globals;
import com.fenvolin.env.EnvController;
import com.fenvolin.lib.utils.CollectionUtil;
import com.fenvolin.lib.utils.DensityUtils;
import com.fenvolin.lib.utils.LocalBroadcastUitl;
import com.fenvolin.nav.Nav;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.sybeza.SybeZa;
import com.jalnelix.android.lib.sybeza.view.impl.LoadStatusListener;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.common.util.PriceUtil;
import com.jalnelix.android.wdb.business.common.util.TouchUtil;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.ProcessDialog;
import com.jalnelix.android.wdb.business.ui.WDImageView;
import com.jalnelix.android.wdb.business.ui.origin.CommonDialog;
import com.jalnelix.android.wdb.business.ui.text.WDPriceTextView;
import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.dialog.AllCommodityDialogSellOut;
import com.jalnelix.android.wdb.order.dialog.OrderDialogLauncher;
import com.jalnelix.android.wdb.order.dialog.PartlyCommoditySellOutDialog;
import com.jalnelix.android.wdb.order.dialog.PickUpQRCodeDialogFragment;
import com.jalnelix.android.wdb.order.dialog.TipDescDialogFragment;
import com.jalnelix.android.wdb.order.model.request.BuyerCheckOrderGoodRequest;
import com.jalnelix.android.wdb.order.model.request.BuyerCloseOrderRequest;
import com.jalnelix.android.wdb.order.model.request.BuyerConfirmOrderRequest;
import com.jalnelix.android.wdb.order.model.request.BuyerDelayConfirmOrderRequest;
import com.jalnelix.android.wdb.order.model.request.BuyerDeleteOrderRequest;
import com.jalnelix.android.wdb.order.model.request.BuyerPayUrlRequest;
import com.jalnelix.android.wdb.order.model.request.BuyerRemindDeliverRequest;
import com.jalnelix.android.wdb.order.model.request.MultiAddCartRequest;
import com.jalnelix.android.wdb.order.model.response.BuyerCheckOrderResponse;
import com.jalnelix.android.wdb.order.model.response.BuyerOrderResponse;
import com.jalnelix.android.wdb.order.model.response.BuyerPayUrlResponse;
import com.jalnelix.android.wdb.order.model.response.CartMultiAddRespDTO;
import com.jalnelix.android.wdb.order.model.response.CloseOrderResponse;
import com.jalnelix.android.wdb.order.model.response.ConfirmOrderResponse;
import com.jalnelix.android.wdb.order.model.response.IconItem;
import com.jalnelix.android.wdb.order.model.response.OrderDelayResponse;
import com.jalnelix.android.wdb.order.model.response.OrderRemindDeliverResponse;
import com.jalnelix.android.wdb.order.thor.service.OrderService;
import com.jalnelix.android.wdb.order.ui.CommodityView;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.qualator.wdimage.imagelib.view.WdImageView;

import order.card.OrderCardAdapter;
import order.util.AppUtil2;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the pay callback so that a merged-order payment started from this row comes back to
 * handlePayUrl, or to a toast, on this same holder.
 */
public class OrderListViewHolder extends BaseViewHolder implements OrderDialogLauncher.PayCallback {
    // 商家logo
    protected WdImageView shopLogoView;
    // 店铺名称
    protected TextView shopNameView;
    // 选择框
    protected ImageView selectView;
    // 订单状态
    protected TextView statusView;
    // 店铺箭头
    protected ImageView shopArrowView;
    // 商品列表
    protected LinearLayout commodityContainer;
    // 订单描述（修改价格等）
    protected TextView complainView;
    // 分期金额
    protected TextView periodPriceView;
    // 未修改订单，价格布局
    protected LinearLayout orderPriceLayout;
    // 未修改订单，税费金额
    protected TextView taxPriceView;
    // 未修改订单，运费金额
    protected TextView freightPriceView;
    /**
     * Shows the order total, with the order integral added when the order has one; bindPrice fills
     * it only for the unmodified price layout.
     */
    protected WDPriceTextView totalPriceView;
    // 调价页面，合计布局
    protected LinearLayout modifiedPriceLayout;
    // 调价页面，取消的金额
    protected TextView modifiedTaxPriceView;
    // 调价页面，取消的价格
    protected TextView modifiedFreightPriceView;
    // 调价页面，取消的价格
    protected TextView modifyTitlePriceView;
    /**
     * Struck-through total in the modified-price layout, written as plain text with a +N积分 suffix
     * when an order integral exists.
     */
    protected TextView modifyTotalPriceView;
    // 调价页面，改价文案
    protected TextView modifiedOrderView;
    // 气泡布局
    protected LinearLayout tipLayout;
    // 气泡描述
    protected TextView tipView;
    // 按钮布局
    protected LinearLayout operationLayout;
    // 折叠进“更多”的按钮
    private List<BuyerOrderResponse.OrderButton> moreButtons = new ArrayList<>();
    // 自提的布局
    private LinearLayout pickUpLayout;
    // 自提标题
    private TextView pickUpTitleView;
    // 自提描述
    private TextView pickUpSubTitleView;
    // 运费险布局
    private LinearLayout freightInsuranceLayout;
    // 运费险标题
    private TextView freightInsuranceTitleView;
    // 运费险描述
    private TextView freightInsuranceDescView;
    // 运费险Action
    private TextView freightInsuranceStatusView;
    // 订单列表的Adapter
    protected OrderCardAdapter adapter;
    // 高亮显示的按钮类型
    private static final List<Integer> HIGHLIGHT_BUTTON_TYPES = Arrays.asList(2, 3, 6, 7, 9, 11, 14, 17, 25, 33);
    // 宽度
    private static int containerWidth = 0;
    /**
     * One progress dialog per holder, shared by every network action below: each action shows it
     * with an empty message before its request and dismisses it in its callbacks.
     */
    protected ProcessDialog processDialog;
    // 更多弹出的提示框
    protected PopupWindow morePopup;

    /**
     * Created on first use by bindIcons and then reused for every tag and icon view this holder
     * adds: wrap-content width, 14dp height and a 3dp right margin.
     */
    private LinearLayout.LayoutParams iconLayoutParams = null;

    /**
     * Looks up every child view once, so that each later bind only sets content. The four price
     * views of the modified layout get their strike-through here, once, instead of on every bind.
     */
    public OrderListViewHolder(View itemView) {
        super(itemView);
        // The progress dialog is built from the row's context, so it belongs to the screen hosting
        // the list.
        processDialog = new ProcessDialog(itemView.getContext());
        shopNameView = (TextView) itemView.findViewById(R.id.tv_shop_name);
        selectView = (ImageView) itemView.findViewById(R.id.iv_select);
        shopLogoView = (WdImageView) itemView.findViewById(R.id.img_shop_logo);
        shopArrowView = (ImageView) itemView.findViewById(R.id.iv_shop_name_right_icon);
        statusView = (TextView) itemView.findViewById(R.id.tv_order_status);
        commodityContainer = (LinearLayout) itemView.findViewById(R.id.ll_commodity);
        // 自提相关
        pickUpLayout = (LinearLayout) itemView.findViewById(R.id.pick_up_ll);
        pickUpTitleView = (TextView) itemView.findViewById(R.id.pick_up_title_tv);
        pickUpSubTitleView = (TextView) itemView.findViewById(R.id.pick_up_sub_title_tv);
        // 运费险相关
        freightInsuranceLayout = (LinearLayout) itemView.findViewById(R.id.freight_insuranc_content);
        freightInsuranceTitleView = (TextView)itemView.findViewById(R.id.freight_insuranc_title_tv);
        freightInsuranceDescView = (TextView)itemView.findViewById(R.id.freight_insuranc_desc_tv);
        freightInsuranceStatusView = (TextView)itemView.findViewById(R.id.freight_insuranc_status_tv);
        // 订单支出的费用
        complainView = (TextView) itemView.findViewById(R.id.tv_complain);
        periodPriceView = (TextView) itemView.findViewById(R.id.tv_period_price);
        orderPriceLayout = (LinearLayout) itemView.findViewById(R.id.ll_order_price);
        // 税费
        taxPriceView = (TextView) itemView.findViewById(R.id.tv_tax_price);
        // 运费
        freightPriceView = (TextView) itemView.findViewById(R.id.tv_freight_price);
        // 合计
        totalPriceView = (WDPriceTextView) itemView.findViewById(R.id.tv_total_price);
        // 修改后的布局
        modifiedPriceLayout = (LinearLayout) itemView.findViewById(R.id.ll_modified_order_price);
        // 修改后的税费
        modifiedTaxPriceView = (TextView) itemView.findViewById(R.id.tv_modified_tax_price);
        // 取消的线
        modifiedTaxPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Paint.setFlags replaces the whole flag set, so anti-aliasing is switched back on after
        // the strike-through flag is applied; the same pair is repeated for the other three struck
        // views.
        modifiedTaxPriceView.getPaint().setAntiAlias(true);
        // 修改后的运费
        modifiedFreightPriceView = (TextView) itemView.findViewById(R.id.tv_modified_freight_price);
        modifiedFreightPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        modifiedFreightPriceView.getPaint().setAntiAlias(true);
        // 改价后的金额
        modifyTitlePriceView = (TextView) itemView.findViewById(R.id.tv_modify_title_price);
        modifyTitlePriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        modifyTitlePriceView.getPaint().setAntiAlias(true);
        // 改价后的合计
        modifyTotalPriceView = (TextView) itemView.findViewById(R.id.tv_modify_total_price);
        modifyTotalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        modifyTotalPriceView.getPaint().setAntiAlias(true);
        // 降价后的文案
        modifiedOrderView = (TextView) itemView.findViewById(R.id.tv_modified_order);
        // 按钮气泡
        tipLayout = (LinearLayout) itemView.findViewById(R.id.ll_tip);
        tipView = (TextView) itemView.findViewById(R.id.tv_tip);
        // 操作区域
        operationLayout = (LinearLayout) itemView.findViewById(R.id.ll_operation);
    }

    /**
     * Returns before touching any view when the order is null, so a recycled holder keeps the
     * previous order's content in that case. Otherwise the sections are bound in sequence and a
     * row click opens the order detail page.
     */
    public void bind(final BuyerOrderResponse order, int position, OrderCardAdapter adapter) {
        if (order == null) {
            return;
        }

        bindShop(order);
        bindCommodities(order);
        // The bubble is hidden before bindButtons runs, so only the current order's buttons can
        // make it visible again on a reused row.
        tipLayout.setVisibility(View.GONE);
        bindPrice(order);
        bindButtons(order, position);
        // The adapter is stored after the buttons are bound, but only click callbacks read it
        // (delete, confirm, close), and those run later.
        this.adapter = adapter;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击订单的详情
                HybridClient.request(v.getContext(), buildDetailUrl(order.getOrder_detail_url(), order.getSub_orders(), order.getPeriodNum(), order.getPeriodQuantity()));
                // Analytics only; the shop header click in bindShop sends the same four fields
                // under a different event name.
                Map<String, String> params = new HashMap<>();
                params.put("shopId", order.getShop_id() + "");
                params.put("shopUrl", order.getShop_url() + "");
                params.put("orderId", "" + order.getOrder_id());
                params.put("status", "" + order.getStatus_desc());
                WDUT.commitClickEvent("order_detail", params);
            }
        });
    }

    private String buildDetailUrl(String baseUrl, List<BuyerOrderResponse.Sub_order> subOrders, int periodNum, int periodQuantity) {
        // The base URL comes back untouched only when there are no sub orders and the period
        // quantity is zero.
        if ((subOrders == null || subOrders.isEmpty()) && periodQuantity == 0) {
            return baseUrl;
        }
        StringBuilder idBuilder = new StringBuilder();
        for (int i = 0; i < subOrders.size(); i++) {
            if (i != 0) {
                idBuilder.append("_");
            }
            idBuilder.append(subOrders.get(i).getItem_id());
        }
        String urlEncodedIdStr = null;
        try {
            // Java requires every platform to support UTF-8, so the catch is not expected to run;
            // if it did, urlEncodedIdStr stays null and the itemIds part is skipped, just as it is
            // for an empty id string.
            urlEncodedIdStr = URLEncoder.encode(idBuilder.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(urlEncodedIdStr)) {
            if (baseUrl.indexOf('?') == -1) {
                baseUrl += "?";
            } else {
                baseUrl += "&";
            }
            baseUrl += "itemIds=" + urlEncodedIdStr;
        }
        // The separator is chosen again here because itemIds may already have added '?', in which
        // case the period parameters join with '&'.
        if (periodQuantity > 0) {
            if (baseUrl.indexOf('?') == -1) {
                baseUrl += "?";
            } else {
                baseUrl += "&";
            }
            baseUrl += ("periodNum=" + periodNum + "&periodQuantity=" + periodQuantity);
        }
        return baseUrl;
    }

    /**
     * Fills the header: logo, name and status text, with the selection box always hidden in this
     * list. It also decides whether the shop can be opened.
     */
    private void bindShop(final BuyerOrderResponse order) {
        shopLogoView.showImgWithUri(order.getShop_logo());
        shopNameView.setText(order.getShop_name());

        statusView.setText(order.getStatus_desc());
        selectView.setVisibility(View.GONE);
        // The shop link is offered only when a shop URL exists and can_jump_to_shop is exactly 1.
        // Otherwise the listeners are cleared so a recycled row does not keep a previous order's
        // shop click.
        if (TextUtils.isEmpty(order.getShop_url()) || order.getCan_jump_to_shop() != 1) {
            shopArrowView.setVisibility(View.GONE);
            setShopClickListener(null);
        } else {
            shopArrowView.setVisibility(View.VISIBLE);
            setShopClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HybridClient.request(v.getContext(), order.getShop_url());
                    Map<String, String> params = new HashMap<>();
                    params.put("shopId", order.getShop_id() + "");
                    params.put("shopUrl", order.getShop_url() + "");
                    params.put("orderId", "" + order.getOrder_id());
                    params.put("status", "" + order.getStatus_desc());
                    WDUT.commitClickEvent("order_shop", params);
                }
            });
        }
    }

    /**
     * Logo, name and arrow share one listener so the whole header acts as one target; passing null
     * clears all three.
     */
    private void setShopClickListener(View.OnClickListener listener) {
        shopLogoView.setOnClickListener(listener);
        shopNameView.setOnClickListener(listener);
        shopArrowView.setOnClickListener(listener);
    }

    /**
     * Reuses the CommodityView children already in the container, adds views when this order has
     * more sub orders and removes extra views when it has fewer. Example: 3 children and 5 sub
     * orders binds 0 to 2 and creates 3 and 4; 5 children and 2 sub orders binds 0 and 1 and
     * removes 3 views starting at index 2.
     */
    private void bindCommodities(BuyerOrderResponse order) {
        int requiredCount = order.getSub_orders().size();
        // For period orders, the order-level period quantity and expected delivery time are copied
        // onto each sub order flagged as period. bindCommodity reads those values to show the
        // period row.
        if (requiredCount > 0 && order.getIsPeriodOrder() == 1) {
            for (int i = 0; i < requiredCount; i++) {
                final BuyerOrderResponse.Sub_order sub_order = order.getSub_orders().get(i);
                if (sub_order != null && sub_order.getIs_period() == 1) {
                    sub_order.setPeriodQuantity(order.getPeriodQuantity());
                    sub_order.setExpectDeliveryTime(order.getExpectDeliveryTime());
                }
            }
        }
        // The first loop rebinds only existing children, up to the smaller of the child count and
        // the sub order count.
        int i = 0;
        // 具体的商品列表
        while (i < commodityContainer.getChildCount() && i < requiredCount) {
            bindCommodity((CommodityView) commodityContainer.getChildAt(i), order.getSub_orders().get(i));
            i++;
        }
        // When the counts are equal, the else branch removes zero views.
        if (commodityContainer.getChildCount() < requiredCount) {
            for (int j = commodityContainer.getChildCount(); j < requiredCount; j++) {
                final BuyerOrderResponse.Sub_order sub_order = order.getSub_orders().get(j);
                CommodityView commodityView = new CommodityView(itemView.getContext());
                bindCommodity(commodityView, sub_order);
                commodityContainer.addView(commodityView);
            }
        } else {
            commodityContainer.removeViews(requiredCount, commodityContainer.getChildCount() - requiredCount);
        }
    }

    /**
     * Fills one commodity row. Every optional part is set to shown or hidden in both branches
     * because the same view is reused across orders.
     */
    private void bindCommodity(final CommodityView commodityView, final BuyerOrderResponse.Sub_order sub_order) {
        commodityView.iconView.showImgWithUri(sub_order.getImg_head());
        commodityView.nameView.setText(sub_order.getItem_title());
        if (TextUtils.isEmpty(sub_order.getItem_sku_title())) {
            commodityView.skuView.setVisibility(View.GONE);
        } else {
            commodityView.skuView.setVisibility(View.VISIBLE);
            commodityView.skuView.setText(sub_order.getItem_sku_title());
        }
        // Prices arrive as preformatted strings and only get the currency sign prepended.
        commodityView.priceView.setText("￥" + sub_order.getPrice());
        // 按斤买
        if (sub_order.getItemSpec() != null && !TextUtils.isEmpty(sub_order.getItemSpec().content)) {
            String content = sub_order.getItemSpec().content;
            commodityView.weightDescView.setVisibility(View.VISIBLE);
            commodityView.weightDescView.setText(content);
            // Enlarges the touch area of the small spec text so the tip dialog is easier to open.
            TouchUtil.expendTouchArea(commodityView.weightDescView, 50);
            commodityView.weightDescView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TipDescDialogFragment tipDialogFragment = new TipDescDialogFragment();
                    // Only the first tip of the item spec is shown in the dialog; without tips it
                    // shows no texts.
                    BuyerOrderResponse.Tip tip = CollectionUtil.isEmpty(sub_order.getItemSpec().tips) ? null : sub_order.getItemSpec().tips.get(0);
                    if (tip != null) {
                        tipDialogFragment.setDescText(tip.content);
                        tipDialogFragment.setTitleText(tip.title);
                    }
                    TipDescDialogFragment.showFragment(tipDialogFragment, v.getContext());
                }
            });
        } else {
            commodityView.weightDescView.setVisibility(View.GONE);
        }
        // Icon的区域
        if (sub_order.getIcons() == null || sub_order.getIcons().isEmpty()) {
            commodityView.tagsLayout.setVisibility(View.GONE);
        } else {
            // ICONS
            commodityView.tagsLayout.setVisibility(View.VISIBLE);
            // Cleared here and again inside bindIcons, so tags from a previous order never pile up
            // on a reused row.
            commodityView.tagsLayout.removeAllViews();
            bindIcons(commodityView.tagsLayout, sub_order.getIcons());
        }
        // The integral shows as +N积分, for example +20积分 for a goods integral of 20.
        if (TextUtils.isEmpty(sub_order.getGoods_integral())) {
            commodityView.integralView.setVisibility(View.GONE);
        } else {
            commodityView.integralView.setVisibility(View.VISIBLE);
            commodityView.integralView.setText("+" + sub_order.getGoods_integral() + "积分");
        }
        if (TextUtils.isEmpty(sub_order.getOriginal_price())) {
            commodityView.originalPriceView.setVisibility(View.GONE);
        } else {
            commodityView.originalPriceView.setVisibility(View.VISIBLE);
            // 删除线
            commodityView.originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            commodityView.originalPriceView.setText("￥" + sub_order.getOriginal_price());
        }
        // Quantity prints as xN, for example x2.
        commodityView.numView.setText("x" + sub_order.getQuantity());
        // 子订单的描述
        if (TextUtils.isEmpty(sub_order.getSub_order_desc())) {
            commodityView.statusView.setVisibility(View.GONE);
        } else {
            commodityView.statusView.setVisibility(View.VISIBLE);
            commodityView.statusView.setText(sub_order.getSub_order_desc());
        }

        // setPriceDescVisible is called in both branches so a reused row never keeps a previous
        // price description.
        if (!TextUtils.isEmpty(sub_order.getPrice_desc())) {
            commodityView.setPriceDescVisible(true);
            commodityView.priceDescView.setText(sub_order.getPrice_desc());
        } else {
            commodityView.setPriceDescVisible(false);
        }
        // 发货的描述
        if (sub_order.getTips() == null || sub_order.getTips().size() <= 0 || TextUtils.isEmpty(sub_order.getTips().get(0))) {
            // Only the first delivery tip is used, and an empty first tip hides the line even when
            // later tips exist.
            commodityView.deliveryTimeTipsView.setVisibility(View.GONE);
        } else {
            commodityView.deliveryTimeTipsView.setVisibility(View.VISIBLE);
            commodityView.deliveryTimeTipsView.setText(sub_order.getTips().get(0));
        }
        // 分期的内容
        if (sub_order.getPeriodQuantity() > 0 || !TextUtils.isEmpty(sub_order.getExpectDeliveryTime())) {
            // The period row appears when the period quantity is positive or an expected delivery
            // time exists. Each of its two texts is then shown only if its own value is present.
            // Example: quantity 6 with no delivery time shows 周期购×6期 alone.
            commodityView.periodBuyLayout.setVisibility(View.VISIBLE);
            // 分期的文案
            if (sub_order.getPeriodQuantity() > 0) {
                commodityView.periodTagView.setVisibility(View.VISIBLE);
                commodityView.periodTagView.setText("周期购×" + sub_order.getPeriodQuantity() + "期");
            } else {
                commodityView.periodTagView.setVisibility(View.GONE);
            }
            // 发货的文案
            if (!TextUtils.isEmpty(sub_order.getExpectDeliveryTime())) {
                commodityView.periodDeliveryTimeView.setVisibility(View.VISIBLE);
                commodityView.periodDeliveryTimeView.setText(sub_order.getExpectDeliveryTime());
            } else {
                commodityView.periodDeliveryTimeView.setVisibility(View.GONE);
            }
        } else {
            commodityView.periodBuyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Adds at most four tags for a sub order: a red text label when the item has text, otherwise
     * an image when it has a URL; items with neither add nothing. Once the fourth child is added,
     * trimIcons drops it if the four no longer fit.
     */
    private void bindIcons(final LinearLayout tagsLayout, List<IconItem> icons) {
        if (iconLayoutParams == null) {
            int height = AppUtil.DensityUtil.dip2px(itemView.getContext(), 14);
            int marginRight = AppUtil.DensityUtil.dip2px(itemView.getContext(), 3);
            iconLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
            iconLayoutParams.setMargins(0, 0, marginRight, 0);
        }
        tagsLayout.removeAllViews();
        tagsLayout.setVisibility(View.VISIBLE);
        // The same limit is used by the trimIcons calls and the child-count check below.
        int count = 4;
        // The loop stops at four icons or at the end of the list, whichever comes first.
        for (int i = 0; i < count && i < icons.size(); i++) {
            IconItem item = icons.get(i);
            if (!TextUtils.isEmpty(item.text)) {
                // Text tags use 9sp red text on the tag background, with 3dp side padding and no
                // font padding so they fit the 14dp height.
                TextView tagView = new TextView(itemView.getContext());
                tagView.setTextSize(9);
                tagView.setText(item.text);
                tagView.setTextColor(0xFFF2263F);
                tagView.setGravity(Gravity.CENTER);
                tagView.setIncludeFontPadding(false);
                tagView.setBackgroundResource(R.drawable.wdb_order_bg_order_item_tag);
                int paddingH = AppUtil.DensityUtil.dip2px(itemView.getContext(), 3);
                tagView.setPadding(paddingH, 0, paddingH, 0);
                tagsLayout.addView(tagView, iconLayoutParams);
            } else if (!TextUtils.isEmpty(item.iconUrl)) {
                // Image icons load from iconUrl with centre crop inside the same 14dp-high layout
                // params as the text tags.
                WdImageView iconView = new WDImageView(itemView.getContext());
                iconView.enableAutoRatio(1);
                iconView.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                iconView.load(item.iconUrl);
                tagsLayout.addView(iconView, iconLayoutParams);
            }
            // containerWidth is static, so the first measured tag-row width is shared by every
            // holder. Until it is known, a global layout listener reads the width after layout and
            // runs trimIcons. A listener is registered on each pass through the loop while the
            // width is still zero.
            if (containerWidth == 0) {
                tagsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Each listener removes itself on its first call, so every registration
                        // runs once; removeGlobalOnLayoutListener is the older name of
                        // removeOnGlobalLayoutListener.
                        tagsLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        containerWidth = tagsLayout.getWidth();
                        trimIcons(count, tagsLayout);
                    }
                });
            } else {
                // With a known width, trimming is tried only right after the fourth child is
                // added. measure(0, 0) passes unspecified specs, so each child has a measured
                // width before trimIcons adds them up.
                if (tagsLayout.getChildCount() == count) {
                    tagsLayout.measure(0, 0);
                    trimIcons(count, tagsLayout);
                }
            }
        }
    }

    /**
     * Drops the last of exactly four tags when their widths plus right margins reach the container
     * width. Example: four 70 px children with 9 px right margins sum to 316 px, so a 300 px
     * container removes the fourth. Only one tag is removed per call, with any other count left as
     * is.
     */
    private void trimIcons(int count, LinearLayout tagsLayout) {
        if (tagsLayout.getChildCount() != count) {
            return;
        }
        int width = 0;
        for (int j = 0; j < count; j++) {
            width += tagsLayout.getChildAt(j).getMeasuredWidth();
            width += ((ViewGroup.MarginLayoutParams) tagsLayout.getChildAt(j).getLayoutParams()).rightMargin;
        }
        // The test uses <=, so tags that would exactly fill the container also lose the fourth
        // one.
        if (containerWidth <= width) {
            tagsLayout.removeViewAt(count - 1);
        }
    }

    /**
     * Lays out at most three visible buttons. With more than three, the first size-3 buttons go
     * into moreButtons and a 更多 button is placed at the left to open them. Example: five buttons
     * put indices 0 and 1 in the popup and show 2, 3 and 4, with index 4 passed as the last
     * button.
     */
    private void bindButtons(final BuyerOrderResponse order, final int pos) {
        if (order.getButtons() == null || order.getButtons().size() == 0) {
            operationLayout.setVisibility(View.GONE);
        } else {
            // Runs before the button split below, so buttons dropped here change both the popup
            // contents and which button counts as last. The order's own list is changed.
            removeInvalidButtons(order);
            operationLayout.setVisibility(View.VISIBLE);
            operationLayout.removeAllViews();
            // 更多
            TextView moreButtonView;
            if (order.getButtons() != null && order.getButtons().size() > 3) {
                // moreButtons is a holder field read later by the popup click handler, so it is
                // cleared and refilled on each bind that has more than three buttons.
                moreButtons.clear();
                for (int i = 0; i < order.getButtons().size() - 3; i++) {
                    moreButtons.add(order.getButtons().get(i));
                }
                // This type-0 button exists only on the client; bindButtonAction treats type 0 as
                // the popup opener.
                BuyerOrderResponse.OrderButton moreButton = new BuyerOrderResponse.OrderButton();
                moreButton.setText("更多");
                moreButton.setType(0);
                moreButtonView = createButtonView(order, moreButton, order.getOrder_id(), pos, false);
                operationLayout.addView(moreButtonView);
            }
            String bubbleDesc = null;
            TextView bubbleTarget = null;
            if (order.getButtons() != null && order.getButtons().size() > 0) {
                // start is the size minus three, clamped at zero, so one to three buttons are all
                // shown inline.
                int start = order.getButtons().size() - 3;
                if (start < 0) {
                    start = 0;
                }
                for (int i = start; i < order.getButtons().size(); i++) {
                    TextView buttonView;
                    // Only the rightmost button is passed as last, and styleButton needs that flag
                    // before it uses the highlighted style.
                    if (i == order.getButtons().size() - 1) {
                        buttonView = createButtonView(order, order.getButtons().get(i), order.getOrder_id(), pos, true);
                    } else {
                        buttonView = createButtonView(order, order.getButtons().get(i), order.getOrder_id(), pos, false);
                    }
                    operationLayout.addView(buttonView);
                    // When several shown buttons carry bubble text, the rightmost one wins because
                    // later passes overwrite the pair.
                    if (!TextUtils.isEmpty(order.getButtons().get(i).getBubbleDesc())) {
                        bubbleDesc = order.getButtons().get(i).getBubbleDesc();
                        bubbleTarget = buttonView;
                    }
                }
                // During binding the row has not been laid out yet, so the code measures the tip
                // and lays out the button row's grandparent at screen width by hand to read
                // positions. top is the row's y plus the button's y, minus the tip height, shifted
                // 6dp down.
                if (bubbleTarget != null) {
                    tipLayout.setVisibility(View.VISIBLE);
                    tipView.setText(bubbleDesc);
                    tipLayout.measure(0, 0);
                    ((ViewGroup) bubbleTarget.getParent().getParent()).measure(0, 0);
                    ((ViewGroup) bubbleTarget.getParent().getParent()).layout(0, 0, AppUtil.getScreenWidth(itemView.getContext()), 0);
                    int top = (int) (((ViewGroup) bubbleTarget.getParent()).getY() + bubbleTarget.getY()) - tipLayout.getMeasuredHeight() + AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 6);
                    ((ViewGroup) bubbleTarget.getParent()).layout(AppUtil.DensityUtil.dip2px(itemView.getContext(), 9), 0, AppUtil.getScreenWidth(itemView.getContext()) - AppUtil.DensityUtil.dip2px(itemView.getContext(), 9), 0);
                    // The row is then laid out inset 9dp from both screen edges, and the bubble is
                    // centred on the button: left + width/2 − tipWidth/2. Example: a button at
                    // left 200 px, 150 px wide, with a 100 px tip gives 275 − 50 = 225.
                    int leftDesc = (bubbleTarget.getLeft() * 2 + bubbleTarget.getMeasuredWidth()) / 2 - tipLayout.getMeasuredWidth() / 2;
                    tipLayout.setTranslationX(leftDesc);
                    tipLayout.setTranslationY(top);
                }
            }
        }
    }

    /**
     * Removes, in place from the order's own list, every after-sales button that has no URL. The
     * index steps back after each removal so the element shifted into slot i is checked too.
     * Example: types [2, 27 without url, 30 without url, 8] become [2, 8].
     */
    private void removeInvalidButtons(BuyerOrderResponse order) {
        if(order.getButtons() == null || order.getButtons().isEmpty()) {
            return;
        }
        for(int i = 0; i < order.getButtons().size(); i++) {
            // 没有链接的此类按钮移除
            if(isAfterSalesType(order.getButtons().get(i).getType()) && TextUtils.isEmpty(order.getButtons().get(i).getUrl())) {
                order.getButtons().remove(i);
                i--;
            }
        }
    }

    /**
     * Every type from 26 upward counts, 33 included, so a type-33 button without a URL is removed
     * as well.
     */
    private boolean isAfterSalesType(int type) {
        // 售后的类型
        return type >= 26;
    }

    /**
     * Fills the price area in one of two modes. The plain layout shows freight and total. When
     * order_extend has a type-1 entry, the modified layout shows struck freight and total plus the
     * modification text instead. The tax views are hidden in both modes.
     */
    private void bindPrice(final BuyerOrderResponse order) {
        bindPickUp(order);
        bindInsurance(order);
        if (order.getOrder_extra() == null || order.getOrder_extra().isEmpty()) {
            complainView.setVisibility(View.GONE);
        } else {
            // Only order_extra entries of type 1 are displayed; with several, the last one's text
            // stays.
            boolean bind = false;
            for (int i = 0; i < order.getOrder_extra().size(); i++) {
                if (order.getOrder_extra().get(i).getType() == 1) {
                    complainView.setVisibility(View.VISIBLE);
                    complainView.setText(order.getOrder_extra().get(i).getText());
                    bind = true;
                }
            }
            if (!bind) {
                complainView.setVisibility(View.GONE);
            }
        }
        // The plain layout is the default and is swapped out only by the order_extend loop below.
        orderPriceLayout.setVisibility(View.VISIBLE);
        modifiedPriceLayout.setVisibility(View.GONE);
        // Period orders read 第{periodNum}期金额 ¥{period price}(含运费¥{period express price}), with
        // both prices formatted by PriceUtil.
        if (order.getIsPeriodOrder() == 1) {
            periodPriceView.setVisibility(View.VISIBLE);
            SpannableStringBuilder desc = new SpannableStringBuilder("第");
            desc.append(String.valueOf(order.getPeriodNum()));
            desc.append("期金额 ¥");
            desc.append(PriceUtil.getPriceString(order.getPeriodPrice()));
            desc.append("(含运费¥").append(PriceUtil.getPriceString(order.getPeriodExpressPrice())).append(")");
            periodPriceView.setText(desc);
        } else {
            periodPriceView.setVisibility(View.GONE);
        }
        taxPriceView.setVisibility(View.GONE);
        // The freight line shows only when express_price parses to a non-zero number. Text that
        // does not parse leaves expressPrice at 0 and hides the line. Example: "0.00" hides it,
        // "8" shows 运费￥8.
        if (!TextUtils.isEmpty(order.getExpress_price())) {
            double expressPrice = 0;
            try {
                expressPrice = Double.valueOf(order.getExpress_price());
            } catch (Exception e) {

            }
            if (expressPrice == 0) {
                freightPriceView.setVisibility(View.GONE);
            } else {
                freightPriceView.setVisibility(View.VISIBLE);
                freightPriceView.setText("运费￥" + order.getExpress_price());
            }
        } else {
            freightPriceView.setVisibility(View.GONE);
        }
        // The total is parsed, formatted through PriceUtil and written back into the order, so
        // later reads, including the modified layout below, get the formatted string.
        order.setTotal_price(PriceUtil.getPriceString(Double.valueOf(order.getTotal_price())));
        if (TextUtils.isEmpty(order.getOrder_integral())) {
            totalPriceView.showPriceText(order.getTotal_price());
        } else {
            totalPriceView.showPriceText(order.getTotal_price(), order.getOrder_integral());
        }
        // Hidden up front and shown again only by a type-1 order_extend entry.
        modifiedOrderView.setVisibility(View.GONE);
        // 订单的修改价格
        if (order.getOrder_extend() == null || order.getOrder_extend().isEmpty()) {
            modifiedOrderView.setVisibility(View.GONE);
        } else {
            boolean bind = false;
            for (int i = 0; i < order.getOrder_extend().size(); i++) {
                // A type-1 entry switches to the modified layout with its own freight check. If
                // several entries match, the views are set again for each and the last entry's
                // text remains.
                if (order.getOrder_extend().get(i).getType() == 1) {
                    orderPriceLayout.setVisibility(View.GONE);
                    modifiedPriceLayout.setVisibility(View.VISIBLE);
                    modifiedTaxPriceView.setVisibility(View.GONE);
                    if ( !TextUtils.isEmpty(order.getExpress_price())) {
                        double expressPrice = 0;
                        try {
                            expressPrice = Double.valueOf(order.getExpress_price());
                        } catch (Exception e) {

                        }
                        if (expressPrice == 0) {
                            modifiedFreightPriceView.setVisibility(View.GONE);
                        } else {
                            modifiedFreightPriceView.setVisibility(View.VISIBLE);
                            modifiedFreightPriceView.setText("运费￥" + order.getExpress_price());
                        }
                    } else {
                        modifiedFreightPriceView.setVisibility(View.GONE);
                    }
                    // The same formatting is applied to the value already written back; the result
                    // feeds the struck total, with +N积分 added when an order integral exists.
                    order.setTotal_price(PriceUtil.getPriceString(Double.valueOf(order.getTotal_price())));
                    if (TextUtils.isEmpty(order.getOrder_integral())) {
                        modifyTotalPriceView.setText(order.getTotal_price());
                    } else {
                        modifyTotalPriceView.setText(order.getTotal_price() + "+" + order.getOrder_integral() + "积分");
                    }
                    modifiedOrderView.setVisibility(View.VISIBLE);
                    modifiedOrderView.setText(order.getOrder_extend().get(i).getText());
                    bind = true;
                }
            }
            if (!bind) {
                modifiedOrderView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 是否有自提描述
     */
    private void bindPickUp(BuyerOrderResponse order) {
        // The pick-up row depends only on whether pickUpInfo is present; its title and subtitle
        // are copied as given.
        if (order.getPickUpInfo() == null) {
            pickUpLayout.setVisibility(View.GONE);
        } else {
            pickUpLayout.setVisibility(View.VISIBLE);
            pickUpTitleView.setText(order.getPickUpInfo().title);
            pickUpSubTitleView.setText(order.getPickUpInfo().subTitle);
        }
    }

    /**
     * 是否有运费险
     */
    private void bindInsurance(final BuyerOrderResponse order) {
        // When insurance info exists, its title and description are shown. The status text and the
        // click target come from the first action only. Without actions the click listener is
        // cleared so a reused row is not clickable.
        if(order.getExpressInsurance() == null) {
            freightInsuranceLayout.setVisibility(View.GONE);
        } else {
            freightInsuranceLayout.setVisibility(View.VISIBLE);
            freightInsuranceTitleView.setText(order.getExpressInsurance().insuranceDesc);
            freightInsuranceDescView.setText(order.getExpressInsurance().bizDesc);
            if(CollectionUtil.isEmpty(order.getExpressInsurance().action)) {
                freightInsuranceStatusView.setVisibility(View.GONE);
                freightInsuranceLayout.setOnClickListener(null);
            } else {
                freightInsuranceStatusView.setVisibility(View.VISIBLE);
                freightInsuranceStatusView.setText(order.getExpressInsurance().action.get(0).text);
                // The target URL is read from the order when the row is clicked, not when it is
                // bound.
                freightInsuranceLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击后直接跳转
                        Nav.from(itemView.getContext())
                                .toUri(order.getExpressInsurance().action.get(0).url);
                    }
                });
            }
        }
    }

    /**
     * 创建按钮
     */
    private TextView createButtonView(final BuyerOrderResponse order, final BuyerOrderResponse.OrderButton button,
                                      final String orderId, final int orderIndex, final boolean isLastButton) {
        // Builds one inline button at least 76dp wide, with centred text and a 9dp left margin,
        // then lets bindButtonAction style it and attach its click handler. Inline buttons are
        // always passed with the popup flag off.
        final TextView buttonView = new TextView(itemView.getContext());
        buttonView.setText(button.getText());
        buttonView.setMinWidth(DensityUtils.dip2px(AppUtil2.getContext(), 76));
        buttonView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DensityUtils.dip2px(itemView.getContext(), 9), 0, 0, 0);
        buttonView.setLayoutParams(layoutParams);
        bindButtonAction(order, buttonView, button, orderId, false, orderIndex, isLastButton);
        return buttonView;
    }

    /**
     * Copies only buttons, can_merge_order and status_desc from the server's updated order. A null
     * source leaves the bound order untouched, and prices and sub orders keep their old values.
     */
    protected void updateFrom(BuyerOrderResponse target, BuyerOrderResponse source) {
        if (source == null) {
            return;
        }
        // 按钮
        target.setButtons(source.getButtons());
        target.setCan_merge_order(source.getCan_merge_order());
        target.setStatus_desc(source.getStatus_desc());
    }

    /**
     * Styles a button and attaches its click behaviour by type. It is used both for inline buttons
     * and for popup rows, where isButtonInMorePopup is true. Types without a case fall to default,
     * which opens the button URL. Each case checks its own number against HIGHLIGHT_BUTTON_TYPES,
     * so 1, 4, 5, 8, 10 and 12 are never highlighted, while 19 and 25 get the result for 2.
     */
    private void bindButtonAction(final BuyerOrderResponse order, final TextView buttonView, final BuyerOrderResponse.OrderButton button,
                                  final String orderId, final boolean isButtonInMorePopup, final int position, final boolean isLastButton) {
        switch (button.getType()) {
            // Type 0 is the 更多 button: no background, grey 13sp text, and at least 50dp by 50dp.
            case 0: {
                buttonView.setBackgroundDrawable(null);
                buttonView.setTextColor(0xFF999999);
                buttonView.setMinWidth(DensityUtils.dip2px(AppUtil2.getContext(), 50));
                buttonView.setMinHeight(DensityUtils.dip2px(AppUtil2.getContext(), 50));
                buttonView.setTextSize(13f);
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup is rebuilt on every click from the current moreButtons. Each
                        // row gets its click behaviour from bindButtonAction with the popup flag
                        // set, which selects the plain popup text style.
                        View morePopupView = LayoutInflater.from(itemView.getContext())
                                .inflate(R.layout.wdb_order_dialog_more_operation, null, false);
                        LinearLayout moreContents = (LinearLayout) morePopupView.findViewById(R.id.ll_content);
                        moreContents.removeAllViews();
                        for (int i = 0; i < moreButtons.size(); i++) {
                            LinearLayout contentView = (LinearLayout) LayoutInflater.from(itemView.getContext())
                                    .inflate(R.layout.wdb_order_more_item, null, false);
                            TextView contentTextView = (TextView) contentView.findViewById(R.id.txt_item);
                            contentTextView.setText(moreButtons.get(i).getText());
                            bindButtonAction(order, contentTextView, moreButtons.get(i), orderId, true, position, isLastButton);
                            moreContents.addView(contentView);
                        }
                        // 116dp wide, wrap-content high and focusable; the instance is kept in
                        // morePopup so the button handlers can close it.
                        morePopup = new PopupWindow(morePopupView,
                                AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 116), WindowManager.LayoutParams.WRAP_CONTENT, true);
                        // 点击外部dismiss
                        morePopup.setOutsideTouchable(true);
                        // The popup opens above the button when the button's top lies in the lower
                        // half of the screen, otherwise below it. Horizontally it is centred on
                        // the button: x = button x − (116dp/2 − button width/2).
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        // 高度的1/ 2
                        int height = AppUtil.getScreenHeight(v.getContext());
                        View morePopupContentView = null;
                        if (location[1] > height / 2) {
                            // 方向向上
                            morePopup.setBackgroundDrawable(AppUtil.getAppContext().getDrawable(R.drawable.wdb_order_bg_popup_window_up));
                            // Above: the popup is raised by (rows × 39 + 9)dp from the button's
                            // top, for example 87dp for two rows.
                            morePopup.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - (AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 116) / 2 - v.getMeasuredWidth() / 2),
                                    location[1] - DensityUtils.dip2px(v.getContext(), moreButtons.size() * 39 + 12 - 3));
                        } else {
                            // Below: the popup's top sits half the button's height plus 4dp under
                            // the button's top edge.
                            morePopup.setBackgroundDrawable(AppUtil.getAppContext().getDrawable(R.drawable.wdb_order_bg_popup_window_down));
                            // 方向向下
                            morePopup.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - (AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 116) / 2 - v.getMeasuredWidth() / 2),
                                    location[1] + v.getMeasuredHeight() / 2 + AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 4));
                        }
                        // The view whose layout params belong to the popup window is taken as the
                        // content view's grandparent on API levels above 22 and as its parent on
                        // older ones.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                            morePopupContentView = (View) morePopup.getContentView().getParent().getParent();
                        } else {
                            morePopupContentView = (View) morePopup.getContentView().getParent();
                        }
                        try {
                            WindowManager wm = (WindowManager) v.getContext().getSystemService(Context.WINDOW_SERVICE);
                            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) morePopupContentView.getLayoutParams();
                            // The window flags are set to FLAG_DIM_BEHIND with a dim amount of
                            // zero, so the screen behind stays undimmed. Any exception while doing
                            // this is swallowed, and the popup stays as shown.
                            lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                            lp.dimAmount = 0F;
                            wm.updateViewLayout(morePopupContentView, lp);
                        } catch (Exception e) {
                        }
                    }
                });
                break;
            }
            case 1: {
                // Close: the reason dialog is started first and the popup is dismissed afterwards;
                // the request flow is in showCloseDialog.
                styleButton(buttonView, isButtonInMorePopup, HIGHLIGHT_BUTTON_TYPES.contains(1), isLastButton);
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCloseDialog(v, order, buttonView, button, orderId, isButtonInMorePopup, position);
                        // 消失菜单
                        dismissMorePopup(isButtonInMorePopup);
                    }
                });
                break;
            }
            case 2:
            case 19:
            case 25: {
                // Types 2, 19 and 25 all request a pay URL. They differ only in analytics and in
                // what requestPayUrl does with the type: 19 asks for installments, and 25 gets
                // type=7 added to the cashier link. These handlers do not dismiss the more popup.
                styleButton(buttonView, isButtonInMorePopup, HIGHLIGHT_BUTTON_TYPES.contains(2), isLastButton);
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (button.getType() == 2) {
                            WDUT.commitClickEvent("order_pay");
                        } else {
                            Map<String, String> params = new HashMap<>();
                            params.put("orderId", orderId);
                            if (25 == button.getType()) {
                                WDUT.commitClickEvent("payBotton", params);
                            } else if (19 == button.getType()) {
                                WDUT.commitClickEvent("order_fenqi", params);
                            }
                        }
                        requestPayUrl(orderId, v.getContext(), order, button.getType());
                    }
                });
                break;
            }
            case 3: {
                styleButton(buttonView, isButtonInMorePopup, HIGHLIGHT_BUTTON_TYPES.contains(3), isLastButton);
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissMorePopup(isButtonInMorePopup);
                        WDUT.commitClickEvent("order_remind");
                        BuyerRemindDeliverRequest request = new BuyerRemindDeliverRequest();
                        request.setOrder_id(orderId);
                        // Remind delivery. Without a contact phone in the response its message is
                        // toasted. With one, a dialog offers to open the dialer with tel:<phone>,
                        // and a toast reports when starting the dialer throws.
                        processDialog.showMessage("");
                        OrderService.getService().remindDeliver(request, new ThorCallback<OrderRemindDeliverResponse>() {
                            @Override
                            public void onSuccess(ThorStatus thorStatus, final OrderRemindDeliverResponse orderRemindDeliverResponse) {
                                processDialog.dismiss();
                                if (TextUtils.isEmpty(orderRemindDeliverResponse.contract_phone)) {
                                    AppUtil2.showToast(v.getContext(), orderRemindDeliverResponse.message);
                                } else {
                                    CommonDialog.newInstance()
                                            .isShowTitle(false)
                                            .setBodyText(orderRemindDeliverResponse.message)
                                            .setCommonButtonTextById(itemView.getContext(), R.string.wdb_order_ok)
                                            .setLeftButtonTextById(itemView.getContext(), R.string.wdb_order_cancel)
                                            .setCommonListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try {
                                                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + orderRemindDeliverResponse.contract_phone));
                                                        itemView.getContext().startActivity(intent);
                                                    } catch (Exception e) {
                                                        ToastManager.appDefaultToast(v.getContext(), "无法进行拨号");
                                                    }
                                                }
                                            })
                                            .showDialog(itemView.getContext());
                                }
                            }

                            @Override
                            public void onFailure(ThorException e) {
                                processDialog.dismiss();
                                AppUtil2.showToast(v.getContext(), e.getDescription());

                            }
                        });
                    }
                });
                break;
            }
            case 4: {
                styleButton(buttonView, isButtonInMorePopup, HIGHLIGHT_BUTTON_TYPES.contains(4), isLastButton);
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissMorePopup(isButtonInMorePopup);
                        WDUT.commitClickEvent("order_log");
                        // Type 4 sends its analytics event and opens the button URL like the
                        // default case.
                        openH5Button(v.getContext(), button);
                    }
                });
                break;
            }
            case 5: {
                styleButton(buttonView, isButtonInMorePopup, HIGHLIGHT_BUTTON_TYPES.contains(5), isLastButton);
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissMorePopup(isButtonInMorePopup);
                        WDUT.commitClickEvent("order_delay");
                        // Type 5 asks for confirmation with the server-supplied message and calls
                        // delayConfirmOrder only after the positive button. The result message is
                        // toasted and the row is not refreshed.
                        CommonDialog.newInstance()
                                .isShowTitle(false)
                                .setBodyText(String.valueOf(button.getConfirm_message()))
                                .setCommonButtonTextById(itemView.getContext(), R.string.wdb_order_ok)
                                .setLeftButtonTextById(itemView.getContext(), R.string.wdb_order_cancel)
                                .setCommonListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        WDUT.commitClickEvent("order_delay_confirm");
                                        processDialog.showMessage("");
                                        BuyerDelayConfirmOrderRequest request = new BuyerDelayConfirmOrderRequest();
                                        request.setFrom("native");
                                        request.setOrder_id(orderId);
                                        OrderService.getService().delayConfirmOrder(request, new ThorCallback<OrderDelayResponse>() {
                                            @Override
                                            public void onSuccess(ThorStatus thorStatus, OrderDelayResponse orderDelayResponse) {
                                                AppUtil2.showToast(itemView.getContext(), String.valueOf(orderDelayResponse.message));
                                                processDialog.dismiss();
                                            }

                                            @Override
                                            public void onFailure(ThorException e) {
                                                processDialog.dismiss();
                                                AppUtil2.showToast(v.getContext(), e.getDescription());
                                            }
                                        });
                                    }
                                })
                                .showDialog(itemView.getContext());
                    }
                });
                break;
            }
            case 6: {
                styleButton(buttonView, isButtonInMorePopup, HIGHLIGHT_BUTTON_TYPES.contains(6), isLastButton);
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissMorePopup(isButtonInMorePopup);
                        WDUT.commitClickEvent("order_confirm");
                        // Type 6 dismisses the popup, then leaves the confirmation and request to
                        // showConfirmDialog.
                        showConfirmDialog(v, order, buttonView, button, orderId, isButtonInMorePopup, position);
                    }
                });
                break;
            }
            case 7: {
                styleButton(buttonView, isButtonInMorePopup, HIGHLIGHT_BUTTON_TYPES.contains(7), isLastButton);
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissMorePopup(isButtonInMorePopup);
                        Map<String, String> params = new HashMap<>();
                        params.put("url", button.getUrl());
                        params.put("orderId", orderId);
                        params.put("shopId", order.getShop_id() + "");
                        WDUT.commitClickEvent("order_comment", params);
                        openH5Button(v.getContext(), button);
                        // After the button URL is opened, a local broadcast with action
                        // refresh_order_list is sent for any receiver registered for that action.
                        Intent intentRefreshBroadcast = new Intent();
                        intentRefreshBroadcast.setAction("refresh_order_list");
                        LocalBroadcastUitl.sendBroadcast(v.getContext(), intentRefreshBroadcast);
                    }
                });
                break;
            }
            case 8: {
                styleButton(buttonView, isButtonInMorePopup, HIGHLIGHT_BUTTON_TYPES.contains(8), isLastButton);
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissMorePopup(isButtonInMorePopup);
                        Map<String, String> params = new HashMap<>();
                        params.put("orderId", orderId);
                        params.put("shopId", order.getShop_id() + "");
                        WDUT.commitClickEvent("order_delete", params);
                        // Deletion is confirmed in a dialog first; the request carries from=native
                        // and the order id.
                        CommonDialog.newInstance()
                                .isShowTitle(false)
                                .setBodyText(String.valueOf(button.getConfirm_message()))
                                .setCommonButtonTextById(itemView.getContext(), R.string.wdb_order_ok)
                                .setLeftButtonTextById(itemView.getContext(), R.string.wdb_order_cancel)
                                .setCommonListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        processDialog.showMessage("");
                                        final BuyerDeleteOrderRequest request = new BuyerDeleteOrderRequest();
                                        request.setFrom("native");
                                        request.setOrder_id(orderId);
                                        OrderService.getService().deleteOrder(request, new ThorCallback<Boolean>() {
                                            @Override
                                            public void onSuccess(ThorStatus thorStatus, Boolean deleted) {
                                                processDialog.dismiss();
                                                if (deleted) {
                                                    AppUtil2.showToast(itemView.getContext(), "订单删除成功~");
                                                    // 删除数据信息，直接删除
                                                    int layoutPosition = getLayoutPosition();
                                                    // getLayoutPosition returns -1 when the holder no
                                                    // longer has a position, and then nothing is
                                                    // removed.
                                                    if (layoutPosition >= 0) {
                                                        // For the last remaining order the item is removed
                                                        // from the backing list and the whole list is
                                                        // redrawn; otherwise the adapter's single-item
                                                        // remove is used.
                                                        if (adapter.getData().size() == 1) {
                                                            adapter.getData().remove(layoutPosition);
                                                            adapter.notifyDataSetChanged();
                                                        } else {
                                                            adapter.remove(layoutPosition);
                                                        }
                                                    }
                                                } else {
                                                    AppUtil2.showToast(itemView.getContext(), "订单删除失败~");
                                                }
                                            }

                                            @Override
                                            public void onFailure(ThorException e) {
                                                processDialog.dismiss();
                                                AppUtil2.showToast(itemView.getContext(), "订单删除失败~");
                                            }
                                        });
                                    }
                                }).showDialog(itemView.getContext());
                    }
                });
                break;
            }

            case 9: {
                styleButton(buttonView, isButtonInMorePopup, HIGHLIGHT_BUTTON_TYPES.contains(9), isLastButton);
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissMorePopup(isButtonInMorePopup);
                        WDUT.commitClickEvent("order_invite");
                        openH5Button(v.getContext(), button);
                    }
                });
                break;
            }
            case 10: {
                styleButton(buttonView, isButtonInMorePopup, HIGHLIGHT_BUTTON_TYPES.contains(10), isLastButton);
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissMorePopup(isButtonInMorePopup);
                        openH5Button(v.getContext(), button);
                        Map<String, String> params = new HashMap<>();
                        params.put("orderId", orderId);
                        params.put("shopId", order.getShop_id() + "");
                        WDUT.commitClickEvent("order_additional_comment", params);
                    }
                });
                break;
            }
            case 11: {
                styleButton(buttonView, isButtonInMorePopup, HIGHLIGHT_BUTTON_TYPES.contains(11), isLastButton);
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissMorePopup(isButtonInMorePopup);
                        processDialog.showMessage("");
                        // Buy again: the server checks each goods item of the order before
                        // anything goes into the cart.
                        BuyerCheckOrderGoodRequest buyerCheckOrderGoodRequest = new BuyerCheckOrderGoodRequest();
                        buyerCheckOrderGoodRequest.setOrder_id(order.getOrder_id());
                        OrderService.getService().checkOrderGood(buyerCheckOrderGoodRequest, new ThorCallback<BuyerCheckOrderResponse>() {
                            @Override
                            public void onSuccess(ThorStatus thorStatus, BuyerCheckOrderResponse buyerCheckOrderResponse) {
                                processDialog.dismiss();
                                // 是否下架，是否非正常
                                List<BuyerCheckOrderResponse.CommodityItem> soldOutItem = new ArrayList<>();
                                List<BuyerCheckOrderResponse.CommodityItem> usefulItem = new ArrayList<>();
                                // Items that are sold out or not normal are grouped apart from
                                // usable ones. With an empty item list both sizes are zero, so the
                                // all-sold-out dialog is shown.
                                List<BuyerCheckOrderResponse.CommodityItem> list = buyerCheckOrderResponse.getItem_list();
                                for (int i = 0; buyerCheckOrderResponse != null && i < buyerCheckOrderResponse.getItem_list().size(); i++) {
                                    if (list.get(i).sold_out || !list.get(i).normal) {
                                        soldOutItem.add(list.get(i));
                                    } else {
                                        usefulItem.add(list.get(i));
                                    }
                                }
                                // Three outcomes. If every item is unusable, the all-sold-out
                                // dialog gets the shop id. If some are, the partial dialog gets
                                // both lists. If none are, all items go to the cart at once. The
                                // analytics event is sent after each of the three.
                                if (soldOutItem.size() == list.size()) {
                                    // 全部下架了
                                    AllCommodityDialogSellOut allCommodityDialogSellOut = new AllCommodityDialogSellOut();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("shopId", order.getShop_id() + "");
                                    allCommodityDialogSellOut.setExtras(bundle);
                                    allCommodityDialogSellOut.showDialog(itemView.getContext());
                                } else if (soldOutItem.size() >= 1) {
                                    // 部分下架了
                                    PartlyCommoditySellOutDialog partlyCommoditySellOutDialog = new PartlyCommoditySellOutDialog();
                                    Bundle bundle = new Bundle();
                                    // Both lists are ArrayLists, which lets them travel through
                                    // the bundle as Serializable.
                                    bundle.putSerializable("soldOutItem", (Serializable) soldOutItem);
                                    bundle.putSerializable("usefulItem", (Serializable) usefulItem);
                                    partlyCommoditySellOutDialog.setExtras(bundle);
                                    partlyCommoditySellOutDialog.showDialog(itemView.getContext());
                                } else {
                                    // This branch runs only when no item was unusable, so
                                    // usefulItem holds the whole checked list.
                                    addCartItems(buildCartItems(usefulItem));
                                }
                                Map<String, String> params = new HashMap<>();
                                params.put("shopId", order.getShop_id() + "");
                                params.put("orderId", order.getOrder_id() + "");
                                WDUT.commitClickEvent("order_onemore", params);
                            }

                            @Override
                            public void onFailure(ThorException e) {
                                processDialog.dismiss();
                                // An error without a description closes the progress dialog
                                // silently.
                                if (!TextUtils.isEmpty(e.getDescription())) {
                                    ToastManager.appDefaultToast(v.getContext(), e.getDescription());
                                }
                            }
                        });
                    }
                });
                break;
            }
            case 12: {
                styleButton(buttonView, isButtonInMorePopup, HIGHLIGHT_BUTTON_TYPES.contains(12), isLastButton);
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissMorePopup(isButtonInMorePopup);
                        Map<String, String> params = new HashMap<>();
                        // The chat target is the button's uid when ext carries one, otherwise the
                        // shop id; message_source_id and source type 1 tie the chat to this order.
                        if (button.getExt() != null && !TextUtils.isEmpty(button.getExt().uid)) {
                            params.put("uid", button.getExt().uid);
                        } else {
                            params.put("sid", order.getShop_id() + "");
                        }
                        params.put("message_source_id", order.getOrder_id() + "");
                        params.put("message_source_type", "1");
                        WDBRoute.imChatDetail(v.getContext(), params, null);
                        Map<String, String> orderParams = new HashMap<>();
                        orderParams.put("orderId", orderId);
                        orderParams.put("shopId", order.getShop_id() + "");
                        WDUT.commitClickEvent("order_contact", orderParams);
                    }
                });
                break;
            }
            case 14: {
                styleButton(buttonView, isButtonInMorePopup, HIGHLIGHT_BUTTON_TYPES.contains(14), isLastButton);
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openH5Button(v.getContext(), button);
                    }
                });
                break;
            }
            case 16: {
                // Type 16 is never highlighted. It picks the page by environment, using the daily,
                // pre or production base URL with the order id appended.
                styleButton(buttonView, isButtonInMorePopup, false, isLastButton);
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissMorePopup(isButtonInMorePopup);
                        processDialog.showMessage("");
                        EnvController.Env env = EnvController.getInstance().getCurrentEnv();
                        String url = "";
                        if (env == EnvController.Env.Daily) {
                            url = "https://daily.shop.example/cart/pay-result/together-buy.php?order_id=";
                        } else if (env == EnvController.Env.Pre) {
                            url = "https://pre.shop.example/cart/pay-result/together-buy.php?order_id=";
                        } else {
                            url = "https://shop.example/cart/pay-result/together-buy.php?order_id=";
                        }
                        // The progress dialog closes on the first of page finished, load error,
                        // URL override or title error; the show-status callback does nothing.
                        SybeZa.INSTANCE.getDelegate().load(itemView.getContext(), url + orderId, new LoadStatusListener() {
                            @Override
                            public void onWebViewShowStatus(boolean show, int status) {
                            }

                            @Override
                            public void onReceivedError(int errorCode, String description, String failingUrl) {
                                processDialog.dismiss();
                            }

                            @Override
                            public void onPageFinished(String url) {
                                processDialog.dismiss();
                            }

                            @Override
                            public void overrideUrlLoading(String url, String from) {
                                processDialog.dismiss();
                            }

                            @Override
                            public void webViewTitleError(String webUrl, String orderDetailurl) {
                                processDialog.dismiss();
                            }
                        });

                        Map<String, String> params = new HashMap<>();
                        // 点击按钮去分享
                        params.put("url", button.getUrl());
                        WDUT.commitClickEvent("redpacket_share", params);
                    }
                });
                break;
            }
            case 33: {
                styleButton(buttonView, isButtonInMorePopup, HIGHLIGHT_BUTTON_TYPES.contains(33), isLastButton);
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 显示二维码
                        PickUpQRCodeDialogFragment dialogFragment = new PickUpQRCodeDialogFragment();
                        dialogFragment.setDetailUrl(button.getUrl());
                        // Type 33 reads puCode, qrName and qrUrl from ext to show the pick-up QR
                        // dialog, with the button URL as the detail link; it does not dismiss the
                        // popup.
                        dialogFragment.setCodeText(button.getExt().puCode);
                        dialogFragment.setUserName(button.getExt().qrName);
                        dialogFragment.setQrContent(button.getExt().qrUrl);
                        PickUpQRCodeDialogFragment.showFragment(dialogFragment, v.getContext());
                    }
                });
                break;
            }
            // Any other type, including after-sales buttons that kept their URL, opens the button
            // URL. It is highlighted only if its type is listed in HIGHLIGHT_BUTTON_TYPES, for
            // example 17.
            default: {
                styleButton(buttonView, isButtonInMorePopup, HIGHLIGHT_BUTTON_TYPES.contains(button.getType()), isLastButton);
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // H5重定向
                        openH5Button(v.getContext(), button);
                    }
                });
            }
        }
    }

    /**
     * Shared by most URL buttons: opens the URL in the hybrid container and logs the button type
     * and URL.
     */
    private void openH5Button(Context context, BuyerOrderResponse.OrderButton orderButton) {
        // 跳转到H5容器
        HybridClient.request(context, orderButton.getUrl());
        Map<String, String> params = new HashMap<>();
        params.put("type", orderButton.getType() + "");
        params.put("url", orderButton.getUrl());
        WDUT.commitClickEvent("order_h5_button", params);
    }

    /**
     * Closes the last popup this holder created, if there is one.
     */
    private void dismissMorePopup(boolean isButtonInMorePopup) {
        if (morePopup != null) {
            morePopup.dismiss();
        }
    }

    //更改button样式
    private void styleButton(TextView buttonView, boolean isButtonInMorePopup, boolean isHighLightButton, boolean isLastButton) {
        // Inline buttons get the red-border highlight only when their type is highlighted and they
        // are the rightmost; every other inline button gets the grey border. Both get 6dp vertical
        // padding and no horizontal padding, so their width comes from the 76dp minimum set in
        // createButtonView.
        if (!isButtonInMorePopup) {
            if (isHighLightButton && isLastButton) {
                buttonView.setBackgroundResource(R.drawable.wdb_order_shape_red_border);
                buttonView.setTextAppearance(buttonView.getContext(), R.style.wdb_order_btn_highlight_order_operation);
            } else {
                buttonView.setBackgroundResource(R.drawable.wdb_order_shape_gray_border);
                buttonView.setTextAppearance(buttonView.getContext(), R.style.wdb_order_btn_normal_order_operation);
            }
            int paddingV = AppUtil.DensityUtil.dip2px(buttonView.getContext(), 6);
            buttonView.setPadding(0, paddingV, 0, paddingV);
        } else {
            // Popup rows only get dark 13sp text.
            buttonView.setTextColor(0xFF333333);
            buttonView.setTextSize(13f);
        }
    }

    /**
     * 显示确定收货弹窗
     */
    protected void showConfirmDialog(View v, final BuyerOrderResponse order, final TextView buttonView, final BuyerOrderResponse.OrderButton button,
                                     final String orderId, final boolean isButtonInMorePopup, final int position) {
        // Shows the server's confirm message. Only the positive button sends confirmOrder, with
        // from=native, the order id and the order's source.
        WDUT.commitClickEvent("order_confrim");
        CommonDialog.newInstance()
                .isShowTitle(false)
                .setBodyText(button.getConfirm_message())
                .setCommonButtonTextById(itemView.getContext(), R.string.wdb_order_ok)
                .setLeftButtonTextById(itemView.getContext(), R.string.wdb_order_cancel)
                .setCommonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> params = new HashMap<>();
                        params.put("url", button.getUrl());
                        params.put("orderId", orderId);
                        params.put("shopId", order.getShop_id() + "");
                        WDUT.commitClickEvent("order_confirm_confirm", params);
                        processDialog.showMessage("");
                        final BuyerConfirmOrderRequest request = new BuyerConfirmOrderRequest();
                        request.setFrom("native");
                        request.setOrder_id(orderId);
                        request.setOrder_source(order.getOrder_source());
                        OrderService.getService().confirmOrder(request, new ThorCallback<ConfirmOrderResponse>() {
                            @Override
                            public void onSuccess(ThorStatus thorStatus, ConfirmOrderResponse confirmOrderResponse) {
                                // On success the row is updated from the returned order and
                                // refreshed at the position captured when the buttons were bound.
                                // After that, a non-empty comment URL is opened.
                                updateFrom(order, confirmOrderResponse.getOrder());
                                adapter.notifyItemRangeChanged(position, 1);
                                processDialog.dismiss();
                                Map<String, String> params = new HashMap<>();
                                params.put("url", confirmOrderResponse.getComment_url());
                                WDUT.commitClickEvent("order_confrim_confirm", params);
                                if (!TextUtils.isEmpty(confirmOrderResponse.getComment_url())) {
                                    HybridClient.request(v.getContext(), confirmOrderResponse.getComment_url());
                                }
                            }

                            @Override
                            public void onFailure(ThorException e) {
                                processDialog.dismiss();
                                AppUtil2.showToast(v.getContext(), e.getDescription());
                            }
                        });
                    }
                }).showDialog(itemView.getContext());
    }

    /**
     * 显示关闭订单
     */
    protected void showCloseDialog(final View v, final BuyerOrderResponse order, final TextView buttonView, final BuyerOrderResponse.OrderButton button,
                                   final String orderId, final boolean isButtonInMorePopup, final int position) {
        WDUT.commitClickEvent("order_close");
        // The close reasons come from the button's select list; the chosen key is sent as the
        // reason and its text goes to analytics.
        OrderDialogLauncher.startOrderClose(itemView.getContext(), button.getSelect_list(), new OrderDialogLauncher.SelectCallback() {
            @Override
            public void onItemsSelected(String key, String text) {
                Map<String, String> params = new HashMap<>();
                params.put("reason", text);
                WDUT.commitClickEvent("order_close_reason", params);
                processDialog.showMessage("");
                final BuyerCloseOrderRequest request = new BuyerCloseOrderRequest();
                request.setFrom("native");
                request.setOrder_id(orderId);
                request.setReason(key);
                OrderService.getService().closeOrder(request, new ThorCallback<CloseOrderResponse>() {
                    @Override
                    public void onSuccess(ThorStatus thorStatus, CloseOrderResponse closeOrderResponse) {
                        // The same refresh as the confirm flow: the returned buttons and status
                        // are copied in, then the row at the bound position is redrawn.
                        updateFrom(order, closeOrderResponse.getOrder());
                        adapter.notifyItemRangeChanged(position, 1);
                        processDialog.dismiss();
                    }

                    @Override
                    public void onFailure(ThorException e) {
                        AppUtil2.showToast(v.getContext(), e.getDescription());
                        processDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Requests a cashier URL for this single order. Type 19 sets use_installment to 1, every other
     * type to 0.
     */
    private void requestPayUrl(String orderId, final Context context, final BuyerOrderResponse order, final int type) {
        final BuyerPayUrlRequest request = new BuyerPayUrlRequest();
        List<String> orderIds = new ArrayList<>();
        orderIds.add(orderId);
        request.setOrder_ids(orderIds);
        if (type == 19) {
            request.setUse_installment("1");
        } else {
            request.setUse_installment("0");
        }
        // The progress dialog is dismissed in both callbacks before any merge dialog, page or
        // toast appears.
        processDialog.showMessage("");
        OrderService.getService().payUrl(request, new ThorCallback<BuyerPayUrlResponse>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, BuyerPayUrlResponse buyerPayUrlResponse) {
                processDialog.dismiss();
                // 收银台链接追加 type=7
                if (!TextUtils.isEmpty(buyerPayUrlResponse.getCashier_url()) && type == 25) {
                    try {
                        Uri cashierUri = Uri.parse(buyerPayUrlResponse.getCashier_url());
                        String query = cashierUri.getQuery();
                        if (query != null) {
                            query += "&type=7";
                        } else {
                            query = "type=7";
                        }
                        buyerPayUrlResponse.setCashier_url(new URI(cashierUri.getScheme(), cashierUri.getAuthority(), cashierUri.getPath(), query, cashierUri.getFragment()).toString());
                    } catch (Exception e) {

                    }
                }
                // Merged orders open the merge-pay dialog with this holder as the callback, which
                // later calls onPayUrlReady or onPayError; single orders are handled directly.
                if (buyerPayUrlResponse.isMergerOrder()) {
                    OrderDialogLauncher.startMergePay(context, buyerPayUrlResponse, request.getOrder_ids(), OrderListViewHolder.this);
                } else {
                    handlePayUrl(buyerPayUrlResponse, order);
                }
            }

            @Override
            public void onFailure(ThorException e) {
                processDialog.dismiss();
                onPayError(e);
            }
        });
    }

    /**
     * On SUCCESS the cashier URL is encoded into the app's pay route. When navigation reports that
     * it could not handle that route, the cashier page opens in the hybrid container instead. Any
     * other operation type shows the pay-fail dialog.
     */
    private void handlePayUrl(final BuyerPayUrlResponse payUrlResponse, final BuyerOrderResponse order) {
        if (payUrlResponse.getOperation_type() == BuyerPayUrlResponse.SUCCESS) {
            String encodedPayUrl = Uri.encode(payUrlResponse.getCashier_url());
            if (!Nav.from(Globals.getApplication()).toUri(Uri.parse("weidianbuyer://wdb/pay?url=" + encodedPayUrl))) {
                HybridClient.request(itemView.getContext(), payUrlResponse.getCashier_url());
            }
        } else {
            showPayFailDialog(payUrlResponse, order);
        }
    }

    /**
     * Reached from the merge-pay dialog, where no single order applies, so null is passed and the
     * fail dialog leaves the shop and order ids out of the chat parameters.
     */
    @Override
    public void onPayUrlReady(BuyerPayUrlResponse payUrlResponse, List<String> orderIds) {
        handlePayUrl(payUrlResponse, null);
    }

    /**
     * Used both for a failed pay-URL request and for errors reported by the merge-pay dialog.
     */
    @Override
    public void onPayError(ThorException e) {
        AppUtil2.showToast(itemView.getContext(), e.getDescription());
    }

    /**
     * Fills in a default message when the server gives none. The positive button opens an IM chat
     * with the response's im_id.
     */
    private void showPayFailDialog(final BuyerPayUrlResponse payUrlResponse, final BuyerOrderResponse order) {
        if (TextUtils.isEmpty(payUrlResponse.getMessage())) {
            payUrlResponse.setMessage("订单无法支付");
        }
        CommonDialog.newInstance()
                .isShowTitle(false)
                .setBodyText(payUrlResponse.getMessage())
                .setCommonButtonTextById(itemView.getContext(), R.string.wdb_order_connect_im)
                .setLeftButtonTextById(itemView.getContext(), R.string.wdb_order_cancel)
                .setCommonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Context context = itemView.getContext();
                        Map<String, String> params = new HashMap<>();
                        // Both order-based parameters are added only when an order is known, which
                        // is not the case for merged payments.
                        if (order != null) {
                            params.put("key_title", order.getShop_id() + "");
                        }
                        params.put("key_to_userid", payUrlResponse.getIm_id());
                        params.put("message_source_type", "1");
                        if (order != null) {
                            params.put("message_source_id", order.getOrder_id() + "");
                        }
                        WDBRoute.imChatDetail(context, params, null);
                    }
                })
                .showDialog(itemView.getContext());
    }

    /**
     * Adds the usable items to the cart, then opens the cart page with the items that were added.
     * Each result with errno 0 adds itemId_skuId, or itemId_ when the SKU is empty or "0",
     * separated by commas. Example: results (A, s1, 0), (B, "0", 0), (C, s3, 9) give
     * items=A_s1,B_.
     */
    private void addCartItems(List<MultiAddCartRequest.Item> items) {
        final MultiAddCartRequest request = new MultiAddCartRequest();
        request.setItemList(items);
        OrderService.getService().multiAddCart(request, new ThorCallback<List<CartMultiAddRespDTO>>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, List<CartMultiAddRespDTO> cartMultiAddRespDTOs) {
                StringBuilder jumpUrl = new StringBuilder();
                jumpUrl.append("weidianbuyer://trade/cart?items=");
                boolean isSellout = false;
                boolean needJumpToBuy = false;
                boolean needComma = false;
                for (int i = 0; cartMultiAddRespDTOs != null && i < cartMultiAddRespDTOs.size(); i++) {
                    if (cartMultiAddRespDTOs.get(i).errno == 0) {
                        // 第一件商品前不加逗号
                        if (TextUtils.isEmpty(cartMultiAddRespDTOs.get(i).itemId) || TextUtils.isEmpty(cartMultiAddRespDTOs.get(i).skuId) || "0".equals(cartMultiAddRespDTOs.get(i).skuId)) {
                            // 如果只带itemId
                            if (!TextUtils.isEmpty(cartMultiAddRespDTOs.get(i).skuId) && !"0".equals(cartMultiAddRespDTOs.get(i).skuId)) {
                                // A result with a real SKU but no item id is skipped.
                                continue;
                            }
                            if (!TextUtils.isEmpty(cartMultiAddRespDTOs.get(i).itemId)) {
                                if (needComma) {
                                    jumpUrl.append("," + cartMultiAddRespDTOs.get(i).itemId + "_");
                                    // 跳转购物车
                                    needJumpToBuy = true;
                                } else {
                                    jumpUrl.append(cartMultiAddRespDTOs.get(i).itemId + "_");
                                    // 跳转购物车
                                    needJumpToBuy = true;
                                }
                                needComma = true;
                            }
                        } else {
                            if (needComma) {
                                jumpUrl.append("," + cartMultiAddRespDTOs.get(i).itemId + "_" + cartMultiAddRespDTOs.get(i).skuId);
                                // 跳转购物车
                                needJumpToBuy = true;
                            } else {
                                jumpUrl.append(cartMultiAddRespDTOs.get(i).itemId + "_" + cartMultiAddRespDTOs.get(i).skuId);
                                // 跳转购物车
                                needJumpToBuy = true;
                            }
                            needComma = true;
                        }
                    }
                }
                // When nothing was added to the link, the message of the first errno-9 result is
                // toasted, or a generic retry message otherwise, and no page opens.
                if (!needJumpToBuy) {
                    // 下架
                    int soldOutIndex = 0;
                    for (int i = 0; cartMultiAddRespDTOs != null && i < cartMultiAddRespDTOs.size(); i++) {
                        if (cartMultiAddRespDTOs.get(i).errno == 9) {
                            isSellout = true;
                            soldOutIndex = i;
                            break;
                        }
                    }
                    if (isSellout) {
                        ToastManager.appDefaultToast(itemView.getContext(), cartMultiAddRespDTOs.get(soldOutIndex).errmsg);
                    } else {
                        ToastManager.appDefaultToast(itemView.getContext(), "商品加购失败，请重试");
                    }
                    return;
                }
                // The cart route with the joined item list is opened through webviewPost.
                WDBRoute.webviewPost(itemView.getContext(), jumpUrl.toString(), null, null);
            }

            @Override
            public void onFailure(ThorException e) {
                ToastManager.appDefaultToast(itemView.getContext(), e.getDescription());
            }
        });
    }

    /**
     * Copies the item id, SKU id and count of each usable item; a null list gives an empty list.
     */
    private List<MultiAddCartRequest.Item> buildCartItems(List<BuyerCheckOrderResponse.CommodityItem> usefulItem) {
        // 生成加购的商品列表
        List<MultiAddCartRequest.Item> items = new ArrayList<>();
        for (int i = 0; usefulItem != null && i < usefulItem.size(); i++) {
            MultiAddCartRequest.Item item = new MultiAddCartRequest.Item();
            item.itemId = usefulItem.get(i).item_id;
            item.skuId = usefulItem.get(i).sku_id;
            item.count = usefulItem.get(i).count;
            items.add(item);
        }
        return items;
    }
}
