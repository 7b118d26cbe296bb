/*
 * Binds one buyer order to a list row and wires up every action the row offers. setData fills the
 * shop header, one CommodityView per sub-order, the price footer and the action buttons, then
 * makes the whole row open the order's detail page. dealButtonClick maps each server button, by
 * its numeric type, to a style and a click handler. Handlers send requests through OrderService
 * and show processDialog while waiting. On some results they update the shared order object and
 * ask mBaseOrderAdapter to redraw or drop the row. Paying either goes ahead for this order alone
 * or hands off to a merged-payment dialog, which reports back through the MergerOrderCallback
 * methods.
 */
package com.jalnelix.android.wdb.order.adapter.viewholder;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvolin.Globals;
import com.fenvolin.lib.utils.DensityUtils;
import com.fenvolin.lib.utils.LocalBroadcastUitl;
import com.fenvolin.nav.Nav;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.ui.ProcessDialog;
import com.jalnelix.android.wdb.business.ui.origin.CommonDialog;
import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.adapter.center.BaseOrderAdapter;
import com.jalnelix.android.wdb.order.dialog.AllCommodityDialogSellOut;
import com.jalnelix.android.wdb.order.dialog.OrderOperationManager;
import com.jalnelix.android.wdb.order.dialog.PartlyCommoditySellOutDialog;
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
import com.jalnelix.android.wdb.order.model.response.OrderDelayResponse;
import com.jalnelix.android.wdb.order.model.response.OrderRemindDeliverResponse;
import com.jalnelix.android.wdb.order.thor.OrderService;
import com.jalnelix.android.wdb.order.ui.CommodityView;
import com.jalnelix.android.wdb.order.util.SystemUtil;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.jalnelix.login.WdLogin;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row holder for the order list. One instance is rebound to different orders as the list recycles,
 * so every bind step must reset any view it may have changed for an earlier order. It also serves
 * as the callback for the merged-payment dialog opened from pay.
 */
public class OrderViewHolder extends BaseViewHolder implements OrderOperationManager.MergerOrderCallback {
    /**
     * Button type codes carried by each server OrderButton and matched by the switch in
     * dealButtonClick. Type 0 is also given to the More button built in setOperatorData, so that
     * button goes through the same branch.
     */
    private static final int MORE_CONTENT = 0; // 更多
    private static final int CLOSE_ORDER = 1; // 取消订单
    private static final int PAY_CONTINUE = 2; // 继续付款
    private static final int REMIND_DELIVER_GOOD = 3; // 通知发货
    private static final int LOOK_LOGISTICS = 4; // 查看物流
    private static final int EXTEND_COLLECTION = 5; // 延长收货
    private static final int CONFIRM_COLLECTION = 6; // 确认收货
    private static final int EVALUATION_ORDER = 7; // 评价订单
    private static final int DELETE_ORDER = 8; // 删除订单
    private static final int INVITE_GROUP = 9; //邀请入团
    private static final int ADDITIONAL_COMMENTS = 10; // 追加点评
    private static final int ONE_MORE_LIST = 11; // 再来一单
    private static final int CONTACT_SELLER = 12; // 联系卖家
    private static final int SHOW_ORDER = 13; // 查看订单
    private static final int LADING_CODE = 14; // 提货券
    /**
     * Types whose button gets the highlighted style, but only when the button is drawn in the row
     * and is its right-most button; see dealButtonStyle. The list is fixed-size and is only
     * queried with contains.
     */
    private static final List<Integer> HIGH_LIGHT_BUTTON =
            Arrays.asList(new Integer[]{PAY_CONTINUE, REMIND_DELIVER_GOOD, CONFIRM_COLLECTION, EVALUATION_ORDER, INVITE_GROUP, ONE_MORE_LIST, LADING_CODE});

    /**
     * Stored on each bind by setData. The delete, confirm and close callbacks use it to find the
     * order's current index and to update the list.
     */
    protected BaseOrderAdapter mBaseOrderAdapter;

    /**
     * The most recent popup built by the More button; dismissPopupWindow closes this one.
     */
    protected PopupWindow popupWindow;
    /**
     * Buttons that overflow into the More popup. setOperatorData refills it whenever an order has
     * more than three buttons, and the popup reads it at click time.
     */
    private List<BuyerOrderResponse.OrderButton> moreButtons = new ArrayList<>();
    /**
     * One progress dialog per holder, shown with an empty message while a request runs and closed
     * again in that request's callbacks.
     */
    protected ProcessDialog processDialog;

    protected TextView tv_shop_name;
    protected ImageView iv_select;
    protected WdImageView img_shop_logo;
    protected ImageView iv_shop_name_right_icon;
    protected TextView tv_order_status;
    protected LinearLayout ll_commodity;
    protected TextView tv_complain;
    protected TextView tv_sum;
    protected TextView tv_total_price;
    protected TextView tv_modified_order;
    protected LinearLayout ll_operation;

    public OrderViewHolder(View itemView) {
        super(itemView);

        processDialog = new ProcessDialog(itemView.getContext());

        // Views are looked up once here and reused on every bind, so the row layout must contain
        // all of these ids.
        tv_shop_name = (TextView) itemView.findViewById(R.id.tv_shop_name);
        iv_select = (ImageView) itemView.findViewById(R.id.iv_select);
        img_shop_logo = (WdImageView) itemView.findViewById(R.id.img_shop_logo);
        iv_shop_name_right_icon = (ImageView) itemView.findViewById(R.id.iv_shop_name_right_icon);
        tv_order_status = (TextView) itemView.findViewById(R.id.tv_order_status);

        ll_commodity = (LinearLayout) itemView.findViewById(R.id.ll_commodity);

        tv_complain = (TextView) itemView.findViewById(R.id.tv_complain);
        tv_sum = (TextView) itemView.findViewById(R.id.tv_goods_sum);
        tv_total_price = (TextView) itemView.findViewById(R.id.tv_total_price);
        tv_modified_order = (TextView) itemView.findViewById(R.id.tv_modified_order);

        ll_operation = (LinearLayout) itemView.findViewById(R.id.ll_operation);
    }

    /**
     * A null order is ignored, so the row keeps whatever it showed before. The adapter is stored
     * before any click on the new bind can run. The row click listener is replaced on each bind
     * and captures this order, so it opens this order's detail URL and logs its shop id, shop URL,
     * order id and status.
     */
    public void setData(final BuyerOrderResponse data, final int position, final BaseOrderAdapter baseOrderAdapter) {
        if (data != null) {
            setHeadData(data);
            setCommodityData(data);
            setBottomData(data);
            setOperatorData(data, position);
            mBaseOrderAdapter = baseOrderAdapter;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HybridClient.request(v.getContext(), data.getOrder_detail_url());
                    Map<String, String> properties = new HashMap<>();
                    properties.put("shopId", "" + data.getShop_id());
                    properties.put("shopUrl", "" + data.getShop_url());
                    properties.put("orderId", "" + data.getOrder_id());
                    properties.put("status", "" + data.getStatus_desc());
                    WDUT.commitClickEvent("order_detail", properties);
                }
            });
        }
    }

    /**
     * Fills in the logo, shop name and status text, and always hides the selection mark. The shop
     * parts become clickable only when shop_url is non-empty and can_jump_to_shop is 1. Otherwise
     * their listeners are cleared, so a recycled row does not keep a link to another order's shop.
     */
    private void setHeadData(final BuyerOrderResponse data) {
        img_shop_logo.showImgWithUri(data.getShop_logo());
        tv_shop_name.setText(data.getShop_name());
        tv_order_status.setText(data.getStatus_desc());
        iv_select.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(data.getShop_url()) && data.getCan_jump_to_shop() == 1) {
            iv_shop_name_right_icon.setVisibility(View.VISIBLE);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-zero shop id opens the native shop page with that id. An id of 0 falls
                    // back to loading shop_url in the hybrid view. Both paths log the same
                    // order_shop event.
                    if (data.getShop_id() != 0) {
                        Map<String, String> params = new HashMap<>();
                        params.put("shop_id", "" + data.getShop_id());
                        WDBRoute.shopDetail(v.getContext(), params);
                    } else {
                        HybridClient.request(v.getContext(), data.getShop_url());
                    }
                    Map<String, String> properties = new HashMap<>();
                    properties.put("shopId", "" + data.getShop_id());
                    properties.put("shopUrl", "" + data.getShop_url());
                    properties.put("orderId", "" + data.getOrder_id());
                    properties.put("status", "" + data.getStatus_desc());
                    WDUT.commitClickEvent("order_shop", properties);
                }
            };
            setShopClick(onClickListener);
        } else {
            iv_shop_name_right_icon.setVisibility(View.GONE);
            setShopClick(null);
        }
    }

    /**
     * Puts the same listener, or null, on the logo, the name and the arrow icon, so all three
     * behave alike.
     */
    private void setShopClick(View.OnClickListener onClickListener) {
        img_shop_logo.setOnClickListener(onClickListener);
        tv_shop_name.setOnClickListener(onClickListener);
        iv_shop_name_right_icon.setOnClickListener(onClickListener);
    }

    /**
     * Refills the CommodityView children already in ll_commodity before creating new ones.
     * Example: with 3 children and 5 sub-orders, the first 3 are refilled and 2 new views are
     * added. With 5 children and 2 sub-orders, 2 are refilled and the 3 starting at index 2 are
     * removed. With equal counts, removeViews is asked to remove zero views. Every child is cast
     * to CommodityView, so nothing else may be added to this layout.
     */
    private void setCommodityData(final BuyerOrderResponse data) {
        int size = data.getSub_orders().size(); // 子商品数量
        for (int i = 0; i < ll_commodity.getChildCount() && i < size; i++) { // 填充之前已经存在的View
            setSubCommodityData((CommodityView) ll_commodity.getChildAt(i), data.getSub_orders().get(i));
        }
        if (ll_commodity.getChildCount() < size) { // list的商品数量更多，继续添加View
            for (int i = ll_commodity.getChildCount(); i < size; i++) {
                BuyerOrderResponse.Sub_order subOrder = data.getSub_orders().get(i);
                CommodityView commodityView = new CommodityView(itemView.getContext());
                setSubCommodityData(commodityView, subOrder);
                ll_commodity.addView(commodityView);
            }
        } else { // 商品数量减少，移除多余的View
            ll_commodity.removeViews(size, ll_commodity.getChildCount() - size);
        }
    }

    /**
     * Sets the image, title, SKU, price and quantity, then shows or hides each optional line.
     * Every optional line is set both ways, so a reused view never keeps the extras of a previous
     * item.
     */
    private void setSubCommodityData(CommodityView commodityView, final BuyerOrderResponse.Sub_order subOrder) {
        commodityView.wdiv_icon.showImgWithUri(subOrder.getImg_head());
        commodityView.tv_name.setText(subOrder.getItem_title());
        commodityView.tv_sku.setText(subOrder.getItem_sku_title());
        commodityView.tv_price.setText("￥" + subOrder.getPrice());
        // An empty goods_integral hides the points line. Otherwise it reads, for example, "+30积分"
        // for 30.
        if (TextUtils.isEmpty(subOrder.getGoods_integral())) {
            commodityView.tv_integral.setVisibility(View.GONE);
        } else {
            commodityView.tv_integral.setVisibility(View.VISIBLE);
            commodityView.tv_integral.setText("+" + subOrder.getGoods_integral() + "积分");
        }
        if (TextUtils.isEmpty(subOrder.getOriginal_price())) {
            commodityView.tv_original_price.setVisibility(View.GONE);
        } else {
            commodityView.tv_original_price.setVisibility(View.VISIBLE);
            // The original price is shown struck through, and only when it is non-empty.
            commodityView.tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线
            commodityView.tv_original_price.setText("￥" + subOrder.getOriginal_price());
        }
        commodityView.tv_num.setText("×" + subOrder.getQuantity());

        // Only the first sub_order_extend entry with type 1 supplies the delivery-time text,
        // because the loop stops there. The line is hidden when no entry has type 1 or when the
        // list is null or empty.
        if (subOrder.getSub_order_extend() != null && !subOrder.getSub_order_extend().isEmpty()) {
            boolean find = false;
            for (int i = 0; i < subOrder.getSub_order_extend().size(); i++) {
                if (subOrder.getSub_order_extend().get(i).getType()
                        == 1) {
                    find = true;
                    commodityView.tv_delivery_time.setVisibility(View.VISIBLE);
                    commodityView.tv_delivery_time.setText(subOrder.getSub_order_extend().get(i).getText());
                    break;
                }
            }
            if (!find) {
                commodityView.tv_delivery_time.setVisibility(View.GONE);
            }
        } else {
            commodityView.tv_delivery_time.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(subOrder.getSub_order_desc())) {
            commodityView.tv_status.setVisibility(View.VISIBLE);
            commodityView.tv_status.setText(subOrder.getSub_order_desc());
        } else {
            commodityView.tv_status.setVisibility(View.GONE);
        }

        //价格描述
        if (!TextUtils.isEmpty(subOrder.getPrice_desc())) {
            // The price description is toggled through showPriceDesc rather than by setting the
            // visibility of tv_price_desc directly.
            commodityView.showPriceDesc(true);
            commodityView.tv_price_desc.setText(subOrder.getPrice_desc());
        } else {
            commodityView.showPriceDesc(false);
        }
    }

    /**
     * Shows at most three buttons in the row and moves any earlier ones into the More popup.
     * Example: for buttons [a,b,c,d,e], moreButtons becomes [a,b] and the row reads More, c, d, e,
     * with e as the right-side button. For [a,b], start is -1 and is clamped to 0, so both show
     * and b is the right-side button. Only the last button gets isOnRightSide true, and that is
     * the only place where the highlight style can apply.
     */
    private void setOperatorData(final BuyerOrderResponse data, final int position) {
        if (data.getButtons() == null || data.getButtons().size() == 0) {
            ll_operation.setVisibility(View.GONE);
        } else {
            // Filtering runs before the buttons are counted, so dropped buttons neither take a row
            // slot nor appear in the popup. It edits the order's own list, so later binds of the
            // same order see it already filtered. If every button is dropped, the row stays
            // visible with no children.
            removeUnsupportedData(data);
            ll_operation.setVisibility(View.VISIBLE);
            // Clearing first stops buttons from a previously bound order from piling up in the
            // reused layout.
            ll_operation.removeAllViews();

            if (data.getButtons() != null && data.getButtons().size() > 3) {
                // Cleared before the refill, so the popup lists only the overflow of the order
                // bound last.
                moreButtons.clear();
                for (int i = 0; i < data.getButtons().size() - 3; i++) {
                    moreButtons.add(data.getButtons().get(i));
                }
                // The More button is built here with type 0 and added first, so it sits on the far
                // left.
                BuyerOrderResponse.OrderButton moreButton = new BuyerOrderResponse.OrderButton();
                moreButton.setText("更多");
                moreButton.setType(0);
                ll_operation.addView(createButtonItem(data, moreButton, data.getOrder_id(), position, false));
            }
            if (data.getButtons() != null && data.getButtons().size() > 0) {
                // start is the index of the first of the last three buttons. Earlier ones live in
                // moreButtons.
                int start = data.getButtons().size() - 3;
                if (start < 0) {
                    start = 0;
                }
                for (int i = start; i < data.getButtons().size(); i++) {
                    // Only the final button is passed as the right-side one.
                    if (i == data.getButtons().size() - 1) {
                        ll_operation.addView(createButtonItem(data, data.getButtons().get(i), data.getOrder_id(), position, true));
                    } else {
                        ll_operation.addView(createButtonItem(data, data.getButtons().get(i), data.getOrder_id(), position, false));
                    }
                }
            }
        }
    }

    /**
     * 判断按钮类型是否支持，如果不支持则remove该按钮，从而做到兼容性
     */
    private void removeUnsupportedData(BuyerOrderResponse data) {
        // A null or empty button list is left as it is.
        if (data.getButtons() == null || data.getButtons().isEmpty()) {
            return;
        }

        // Edits the list in place. After a removal, i steps back so the element that shifted into
        // slot i is checked too. Example: for types [2, 20, 21, 4] where 20 and 21 have no URL,
        // both are removed and [2, 4] remains. A button of an unsupported type that has a URL is
        // kept, and the default branch of dealButtonClick opens that URL.
        for (int i = 0; i < data.getButtons().size(); i++) {
            //判断类型是否可以支持
            if (isUnsupportedType(data.getButtons().get(i).getType())) {
                //如果类型不支持,并且对应的url为空，移除该按钮
                if (TextUtils.isEmpty(data.getButtons().get(i).getUrl())) {
                    data.getButtons().remove(i);
                    i--;
                }
            }
        }

    }

    /**
     * @return 返回true，则当前type不支持
     */
    private boolean isUnsupportedType(int type) {
        // Any type above LADING_CODE (14) counts as unsupported, so types 15 and up survive only
        // with a URL. A new type code above 14 needs this bound raised, or its buttons without a
        // URL will be dropped.
        return type > LADING_CODE;
    }

    private void setBottomData(final BuyerOrderResponse data) {
        // The complaint line shows the text of an order_extra entry with type 1. The loop does not
        // break, so with several such entries the last one wins. With none, or a null or empty
        // list, the line is hidden.
        if (data.getOrder_extra() == null || data.getOrder_extra().isEmpty()) {
            tv_complain.setVisibility(View.GONE);
        } else {
            boolean find = false;
            for (int i = 0; i < data.getOrder_extra().size(); i++) {
                if (data.getOrder_extra().get(i).getType()
                        == 1) {
                    find = true;
                    tv_complain.setVisibility(View.VISIBLE);
                    tv_complain.setText(data.getOrder_extra().get(i).getText());
                }
            }
            if (!find) {
                tv_complain.setVisibility(View.GONE);
            }
        }

        // The item count comes from item_count, not from the number of sub-orders drawn above.
        tv_sum.setText("共" + data.getItem_count() + "件商品");
        String sellString;
        // With no order points, sellString is just the total price, such as "12.50". With 30
        // points it becomes "12.50+30分".
        if(TextUtils.isEmpty(data.getOrder_integral())){
            sellString = data.getTotal_price();
        }else{
            sellString = data.getTotal_price() + "+"+data.getOrder_integral()+"分";
        }
        String showString;
        if(data.getExtend_map() != null && !TextUtils.isEmpty(data.getExtend_map().getTaxfee())){
            showString = "总价：￥"+sellString+"(含运费￥"+data.getExpress_price()+")"+
                    "\n进口税￥"+data.getExtend_map().getTaxfee();
        }else{
            showString = "总价：￥"+sellString+"(含运费￥"+data.getExpress_price()+")";
        }
        SpannableStringBuilder sb = new SpannableStringBuilder(showString);
        // The prefix "总价：￥" is four characters long, so the 14dp size span starts at index 4 and
        // covers exactly sellString. For "12.50+30分" it runs from 4 to 13. The freight and tax
        // parts keep the default size.
        sb.setSpan(new AbsoluteSizeSpan(14, true), 4, 4+sellString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  //设置价格部分的字体大小
        // The color is reset on every bind because the modified-order branch below may switch it
        // to gray for this reused view.
        tv_total_price.setTextColor(0xff333333);
        tv_total_price.setText(sb);

        // Hidden first; it is shown again only when an order_extend entry of type 1 exists.
        tv_modified_order.setVisibility(View.GONE);
        if (data.getOrder_extend() == null || data.getOrder_extend().isEmpty()) {
            tv_modified_order.setVisibility(View.GONE);
        } else {
            boolean find = false;
            for (int i = 0; i < data.getOrder_extend().size(); i++) {
                // A type-1 entry rebuilds the total without points. It strikes the text through
                // from index 3, the currency sign, to the end, including any tax line, and grays
                // it. This replaces the sized text set above. With several type-1 entries, the
                // text of the last one is shown.
                if (data.getOrder_extend().get(i).getType() == 1) {
                    find = true;

                    String price = "总价：￥"+ data.getTotal_price() + "(含运费￥"+data.getExpress_price()+")";

                    if(data.getExtend_map() != null && !TextUtils.isEmpty(data.getExtend_map().getTaxfee())){
                        price = price + "\n进口税￥"+data.getExtend_map().getTaxfee();
                    }

                    SpannableString spannableString = new SpannableString(price);
                    //添加删除线
                    spannableString.setSpan(new StrikethroughSpan(), 3, price.length(), 0);
                    tv_total_price.setTextColor(0xff999999);
                    tv_total_price.setText(spannableString);
                    tv_modified_order.setVisibility(View.VISIBLE);
                    tv_modified_order.setText(data.getOrder_extend().get(i).getText());
                }
            }
            if (!find) {
                tv_modified_order.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Walks the ContextWrapper chain from the view's context until it reaches an
     * AppCompatActivity. Returns null when the chain ends without one, for example with an
     * application context.
     */
    public AppCompatActivity getActivityFromView(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof AppCompatActivity) {
                return (AppCompatActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Builds one row button as a centered TextView at least 75dp wide with a 12dp left gap. Its
     * style and click behaviour come from dealButtonClick with isMoreBtn false.
     */
    private TextView createButtonItem(final BuyerOrderResponse data, final BuyerOrderResponse.OrderButton orderButton, final Long orderId, final int position, final boolean isOnRightSide) {
        final TextView mButtonText = new TextView(itemView.getContext());
        mButtonText.setText(orderButton.getText());
        mButtonText.setMinWidth(DensityUtils.dip2px(SystemUtil.getAppContext(), 75));
        mButtonText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mParams.setMargins(DensityUtils.dip2px(itemView.getContext(), 12), 0, 0, 0);
        mButtonText.setLayoutParams(mParams);

        dealButtonClick(data, mButtonText, orderButton, orderId, false, position, isOnRightSide);
        return mButtonText;
    }

    /**
     * Writes the three fields into the order object the list holds, in place. A null source leaves
     * that object unchanged.
     */
    protected void copyBuyerOrderResponse(BuyerOrderResponse data, BuyerOrderResponse buyerOrderResponse) {
        if (null != buyerOrderResponse) {
            data.setButtons(buyerOrderResponse.getButtons());
            data.setCan_merge_order(buyerOrderResponse.getCan_merge_order());
            data.setStatus_desc(buyerOrderResponse.getStatus_desc());
        }
    }

    /**
     * Styles tvBtn and sets its click handler according to the button's type. isMoreBtn is true
     * for items inside the More popup, and isOnRightSide only matters for row buttons. The
     * captured data and orderId belong to the order bound when the button was built. Types without
     * a case, including unsupported ones kept for their URL, get the normal style and open the
     * button's URL.
     */
    private void dealButtonClick(final BuyerOrderResponse data, final TextView tvBtn, final BuyerOrderResponse.OrderButton orderButton, final Long orderId, final boolean isMoreBtn, final int position, final boolean isOnRightSide) {
        switch (orderButton.getType()) {
            case MORE_CONTENT: {// 更多
                // The More button gets no background, a fixed text color and a 13sp size instead
                // of the shared button styles.
                tvBtn.setBackgroundDrawable(null);
                tvBtn.setTextColor(0xFF333333);
                tvBtn.setTextSize(13);
                tvBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The popup is rebuilt on every click from the current
                        // moreButtons. Each item is bound with isMoreBtn true, so it gets
                        // the plain popup style.
                        View popupView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.wdb_order_dialog_more_operation, null, false);
                        LinearLayout ll_content = (LinearLayout) popupView.findViewById(R.id.ll_content);
                        ll_content.removeAllViews();
                        // Each popup entry is a freshly inflated item layout. The same
                        // dealButtonClick runs on its TextView with isMoreBtn true, so the entry
                        // keeps the item layout's look but gets the same handler as a row button
                        // of that type.
                        for (int i = 0; i < moreButtons.size(); i++) {
                            LinearLayout llItem = (LinearLayout) LayoutInflater.from(itemView.getContext()).inflate(R.layout.wdb_order_more_item, null, false);
                            TextView txtItem = (TextView) llItem.findViewById(R.id.txt_item);
                            txtItem.setText(moreButtons.get(i).getText());
                            dealButtonClick(data, txtItem, moreButtons.get(i), orderId, true, position, isOnRightSide);
                            ll_content.addView(llItem);
                        }

                        // The popup is created as focusable, so it takes input while shown.
                        popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                        popupWindow.setOutsideTouchable(true);//设置外部点击事件对window有效
                        popupWindow.setBackgroundDrawable(new BitmapDrawable());//背景必须设置不能为null
                        // The y offset lifts the popup above the button. Each item is counted as
                        // 45dp, plus 15dp, plus the button's own height, so two items move it up
                        // by dip(105) plus that height. The popup is also shifted 17dp to the
                        // left.
                        popupWindow.showAsDropDown(v, -DensityUtils.dip2px(v.getContext(), 17), -DensityUtils.dip2px(v.getContext(),
                                moreButtons.size() * 45 + 15) - v.getHeight());

                        View container;
                        // On SDK levels above 22 the popup's root window view is reached through
                        // two parent levels, below that through one. The dim flag and a 0.3 amount
                        // are set on that root's window layout params, so the screen behind the
                        // popup darkens.
                        if (Build.VERSION.SDK_INT > 22) {
                            container = (View) popupWindow.getContentView().getParent().getParent();
                        } else {
                            container = (View) popupWindow.getContentView().getParent();
                        }

                        try{
                            // Any exception while updating the window is swallowed, which leaves
                            // the popup shown without dimming.
                            WindowManager wm = (WindowManager) v.getContext().getSystemService(Context.WINDOW_SERVICE);
                            WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
                            p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                            p.dimAmount = 0.3f;
                            wm.updateViewLayout(container, p);
                        }catch(Exception ignore){

                        }

                    }
                });
            }
            break;
            case CLOSE_ORDER: {// 取消订单
                // closeOrder runs the reason dialog and the request, and then the More popup, if
                // one exists, is closed.
                dealButtonStyle(tvBtn, isMoreBtn, HIGH_LIGHT_BUTTON.contains(CLOSE_ORDER), isOnRightSide);
                tvBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeOrder(v, data, tvBtn, orderButton, orderId, isMoreBtn, position);
                        dismissPopupWindow(isMoreBtn);
                    }
                });
            }
            break;
            case PAY_CONTINUE: {// 继续付款
                // Pay logs the click and asks for the payment URL of this single order; see pay.
                dealButtonStyle(tvBtn, isMoreBtn, HIGH_LIGHT_BUTTON.contains(PAY_CONTINUE), isOnRightSide);
                tvBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WDUT.commitClickEvent("order_pay");
                        pay(orderId, v.getContext(), data);
                    }
                });
            }
            break;
            case INVITE_GROUP: {// 邀请入团
                dealButtonStyle(tvBtn, isMoreBtn, HIGH_LIGHT_BUTTON.contains(INVITE_GROUP), isOnRightSide);
                tvBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissPopupWindow(isMoreBtn);
                        WDUT.commitClickEvent("order_invite");
                        goToH5(v.getContext(), orderButton);
                    }
                });
            }
            break;
            case REMIND_DELIVER_GOOD: { // 通知发货
                dealButtonStyle(tvBtn, isMoreBtn, HIGH_LIGHT_BUTTON.contains(REMIND_DELIVER_GOOD), isOnRightSide);
                tvBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        dismissPopupWindow(isMoreBtn);
                        WDUT.commitClickEvent("order_remind");
                        // Sends the remind request for this order while the progress dialog shows.
                        BuyerRemindDeliverRequest mParams = new BuyerRemindDeliverRequest();
                        mParams.setOrder_id(orderId);
                        processDialog.showMessage("");
                        OrderService.getService().remindDeliver(mParams,
                                new ThorCallback<OrderRemindDeliverResponse>() {
                                    @Override
                                    public void onSuccess(@NonNull ThorStatus thorStatus,
                                                          @Nullable final OrderRemindDeliverResponse orderRemindDeliverResponse) {
                                        processDialog.dismiss();
                                        // Without a contact phone, the server message is only
                                        // toasted. With one, a dialog shows the message, and its
                                        // confirm button opens the dialer prefilled with that
                                        // number. ACTION_DIAL opens the dialer but does not place
                                        // the call.
                                        if (TextUtils.isEmpty(orderRemindDeliverResponse.contract_phone)) {
                                            SystemUtil.makeToast(v.getContext(), orderRemindDeliverResponse.message);
                                        } else {
                                            CommonDialog.newInstance()
                                                    .isShowTitle(false)
                                                    .setBodyText(orderRemindDeliverResponse.message)
                                                    .setCommonButtonTextById(itemView.getContext(), R.string.wdb_order_ok)
                                                    .setLeftButtonTextById(itemView.getContext(), R.string.wdb_order_cancel)
                                                    .setCommonListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            //call phone
                                                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + orderRemindDeliverResponse.contract_phone));
                                                            itemView.getContext().startActivity(intent);
                                                        }
                                                    }).showDialog(itemView.getContext());
                                        }
                                    }

                                    @Override
                                    public void onFailure(@NonNull ThorException e) {
                                        processDialog.dismiss();
                                        SystemUtil.makeToast(v.getContext(), e.getDescription());
                                    }
                                });
                    }
                });
            }
            break;
            case LOOK_LOGISTICS: { // 查看物流
                dealButtonStyle(tvBtn, isMoreBtn, HIGH_LIGHT_BUTTON.contains(LOOK_LOGISTICS), isOnRightSide);
                tvBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissPopupWindow(isMoreBtn);
                        WDUT.commitClickEvent("order_log");
                        goToH5(v.getContext(), orderButton);
                    }
                });
            }
            break;
            case ADDITIONAL_COMMENTS: { // 追加点评
                dealButtonStyle(tvBtn, isMoreBtn, HIGH_LIGHT_BUTTON.contains(ADDITIONAL_COMMENTS), isOnRightSide);
                tvBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissPopupWindow(isMoreBtn);
                        goToH5(v.getContext(), orderButton);
                    }
                });
            }
            break;
            case EXTEND_COLLECTION: { // 延长收货
                dealButtonStyle(tvBtn, isMoreBtn, HIGH_LIGHT_BUTTON.contains(EXTEND_COLLECTION), isOnRightSide);
                tvBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissPopupWindow(isMoreBtn);
                        WDUT.commitClickEvent("order_delay");
                        // A confirmation dialog shows the button's confirm_message. Only its
                        // confirm button sends the delay request, with from set to "native".
                        CommonDialog.newInstance()
                                .isShowTitle(false)
                                .setBodyText(String.valueOf(orderButton.getConfirm_message()))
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
                                        OrderService.getService().delayConfirmOrder(request,
                                                new ThorCallback<OrderDelayResponse>() {
                                                    @Override
                                                    public void onSuccess(@NonNull ThorStatus thorStatus, @Nullable OrderDelayResponse orderDelayResponse) {
                                                        // On success the server message is toasted, and the
                                                        // row is not redrawn.
                                                        SystemUtil.makeToast(itemView.getContext(), String.valueOf(orderDelayResponse.message));
                                                        processDialog.dismiss();
                                                    }

                                                    @Override
                                                    public void onFailure(@NonNull ThorException e) {
                                                        processDialog.dismiss();
                                                        SystemUtil.makeToast(v.getContext(), e.getDescription());
                                                    }
                                                });
                                    }
                                }).showDialog(itemView.getContext());
                    }
                });
            }
            break;
            case CONFIRM_COLLECTION: { // 确认收货
                dealButtonStyle(tvBtn, isMoreBtn, HIGH_LIGHT_BUTTON.contains(CONFIRM_COLLECTION), isOnRightSide);
                tvBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissPopupWindow(isMoreBtn);
                        // Receipt confirmation shows its own dialog and refreshes the row on
                        // success; see confirmOrder.
                        confirmOrder(v, data, tvBtn, orderButton, orderId, isMoreBtn, position);
                    }
                });
            }
            break;
            case EVALUATION_ORDER: { // 评价订单
                dealButtonStyle(tvBtn, isMoreBtn, HIGH_LIGHT_BUTTON.contains(EVALUATION_ORDER), isOnRightSide);
                tvBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissPopupWindow(isMoreBtn);
                        WDUT.commitClickEvent("order_comment");
                        goToH5(v.getContext(), orderButton);
                        // After the review page opens, a local refresh_order_list broadcast is
                        // sent at once so that list listeners can reload. It does not wait for the
                        // review to be finished.
                        Intent intent = new Intent();
                        intent.setAction("refresh_order_list");
                        LocalBroadcastUitl.sendBroadcast(v.getContext(), intent);
                    }
                });
            }
            break;
            case DELETE_ORDER: { // 删除订单
                dealButtonStyle(tvBtn, isMoreBtn, HIGH_LIGHT_BUTTON.contains(DELETE_ORDER), isOnRightSide);
                tvBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        dismissPopupWindow(isMoreBtn);
                        // Deleting also asks for confirmation first. The request goes out only
                        // from the dialog's confirm button.
                        CommonDialog.newInstance()
                                .isShowTitle(false)
                                .setBodyText(String.valueOf(orderButton.getConfirm_message()))
                                .setCommonButtonTextById(itemView.getContext(), R.string.wdb_order_ok)
                                .setLeftButtonTextById(itemView.getContext(), R.string.wdb_order_cancel)
                                .setCommonListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        processDialog.showMessage("");
                                        BuyerDeleteOrderRequest request = new BuyerDeleteOrderRequest();
                                        request.setFrom("native");
                                        request.setOrder_id(orderId);
                                        OrderService.getService().deleteOrder(request, new ThorCallback<Boolean>() {
                                            @Override
                                            public void onSuccess(@NonNull ThorStatus thorStatus, @Nullable Boolean aBoolean) {
                                                processDialog.dismiss();
                                                // Only an explicit true counts as deleted. False or
                                                // null shows the failure toast.
                                                if (Boolean.TRUE.equals(aBoolean)) {
                                                    SystemUtil.makeToast(itemView.getContext(), "订单删除成功~");
                                                    // The order's current index is used because
                                                    // earlier removals may have shifted this row since
                                                    // it was bound, or the holder been recycled. A
                                                    // negative value means the order is no longer
                                                    // listed, so nothing is removed.
                                                    int rmPosition = mBaseOrderAdapter.getData().indexOf(data);
                                                    if (rmPosition >= 0) {
                                                        mBaseOrderAdapter.remove(rmPosition);
                                                    }
                                                    // When the last order has been removed, the
                                                    // adapter's no-data listener, if one is set, is told
                                                    // the list is empty.
                                                    if (mBaseOrderAdapter.getNotifyNoData() != null && mBaseOrderAdapter.getData().isEmpty()) {
                                                        mBaseOrderAdapter.getNotifyNoData().notifyNoData();
                                                    }
                                                } else {
                                                    SystemUtil.makeToast(itemView.getContext(), "订单删除失败~");
                                                }
                                            }

                                            @Override
                                            public void onFailure(@NonNull ThorException e) {
                                                processDialog.dismiss();
                                                SystemUtil.makeToast(itemView.getContext(), "订单删除失败~");
                                            }
                                        });
                                    }
                                }).showDialog(itemView.getContext());
                    }
                });
            }
            break;
            case LADING_CODE: {
                //进入提货二维码
                dealButtonStyle(tvBtn, isMoreBtn, HIGH_LIGHT_BUTTON.contains(LADING_CODE), isOnRightSide);
                tvBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToH5(v.getContext(), orderButton);
                    }
                });
            }
            break;
            case SHOW_ORDER: {
                // SHOW_ORDER is never highlighted and opens the button's URL.
                dealButtonStyle(tvBtn, isMoreBtn, false, isOnRightSide);
                tvBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //进入订单详情
                        goToH5(v.getContext(), orderButton);
                    }
                });
            }
            break;
            case CONTACT_SELLER: {// 联系卖家
                dealButtonStyle(tvBtn, isMoreBtn, HIGH_LIGHT_BUTTON.contains(CONTACT_SELLER), isOnRightSide);
                tvBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissPopupWindow(isMoreBtn);
                        // The logged-in seller id is compared as a string with the order's shop
                        // id, so a user cannot open a chat with their own shop. Otherwise the chat
                        // opens with the shop id as sid and this order as the message source, with
                        // source type "1".
                        if (WdLogin.getInstance().getSellerId() != null && WdLogin.getInstance().getSellerId().equals("" + data.getShop_id())) {
                            //不能自己给自己发消息
                            SystemUtil.makeToast(itemView.getContext(), "不能自己给自己发送消息");
                        } else {
                            Map<String, String> pamams = new HashMap<>();
                            pamams.put("sid", "" + data.getShop_id());
                            pamams.put("message_source_id", "" + data.getOrder_id());
                            pamams.put("message_source_type", "1");

                            WDBRoute.imChatDetail(v.getContext(), pamams, null);
                        }
                    }
                });
            }
            break;
            case ONE_MORE_LIST: { // 再来一单
                dealButtonStyle(tvBtn, isMoreBtn, HIGH_LIGHT_BUTTON.contains(ONE_MORE_LIST), isOnRightSide);
                tvBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        dismissPopupWindow(isMoreBtn);
                        processDialog.showMessage("");
                        // Checks which of the order's goods can be bought again before any are
                        // added to the cart.
                        BuyerCheckOrderGoodRequest request = new BuyerCheckOrderGoodRequest();
                        request.setOrder_id(data.getOrder_id());
                        OrderService.getService().checkOrderGood(request,
                                new ThorCallback<BuyerCheckOrderResponse>() {
                                    @Override
                                    public void onSuccess(@NonNull ThorStatus thorStatus, @Nullable BuyerCheckOrderResponse buyerCheckOrderResponse) {
                                        processDialog.dismiss();
                                        List<BuyerCheckOrderResponse.CommodityItem> soldOutItems = new ArrayList<>();
                                        List<BuyerCheckOrderResponse.CommodityItem> usefulItems = new ArrayList<>();
                                        List<BuyerCheckOrderResponse.CommodityItem> item_list = buyerCheckOrderResponse.getItem_list();
                                        // An item counts as usable only when it is not sold out
                                        // and is normal. Every other item goes to the sold-out
                                        // list.
                                        for (int i = 0; buyerCheckOrderResponse != null && i < buyerCheckOrderResponse.getItem_list().size(); i++) {
                                            if (!item_list.get(i).sold_out && item_list.get(i).normal) {
                                                usefulItems.add(item_list.get(i));
                                            } else {
                                                soldOutItems.add(item_list.get(i));
                                            }
                                        }
                                        // Equal sizes mean no item is usable, for example 3 of 3
                                        // sold out. An empty item list also matches (0 == 0) and
                                        // shows the all-sold-out dialog. With some items sold out
                                        // and some usable, the partial dialog receives both lists.
                                        // Only when nothing is sold out are the usable items sent
                                        // straight to the cart. The click event is logged on every
                                        // success path.
                                        if (soldOutItems.size() == item_list.size()) { // 全部商品销售一空
                                            AllCommodityDialogSellOut commodityDialogSellOut = new AllCommodityDialogSellOut();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("shopId", "" + data.getShop_id());
                                            commodityDialogSellOut.setBundle(bundle);
                                            commodityDialogSellOut.showDialog(itemView.getContext());
                                        } else if (soldOutItems.size() >= 1) { // 部分商品售空
                                            PartlyCommoditySellOutDialog commodityDialogSellOut = new PartlyCommoditySellOutDialog();
                                            Bundle bundle = new Bundle();
                                            // The casts hold because both lists were created as
                                            // ArrayList, which is Serializable.
                                            bundle.putSerializable("soldOutItem", (Serializable) soldOutItems);
                                            bundle.putSerializable("usefulItem", (Serializable) usefulItems);
                                            commodityDialogSellOut.setBundle(bundle);
                                            commodityDialogSellOut.showDialog(itemView.getContext());
                                        } else { // 商品都有效
                                            multiAddCart(convertData(usefulItems));
                                        }
                                        Map<String, String> properties = new HashMap<>();
                                        properties.put("shopId", "" + data.getShop_id());
                                        properties.put("orderId", "" + data.getOrder_id());
                                        WDUT.commitClickEvent("order_onemore", properties);
                                    }

                                    @Override
                                    public void onFailure(@NonNull ThorException e) {
                                        processDialog.dismiss();
                                        // A failure with an empty description shows no toast.
                                        if (!TextUtils.isEmpty(e.getDescription())) {
                                            ToastManager.appDefaultToast(v.getContext(), e.getDescription());
                                        }
                                    }
                                });
                    }
                });
            }
            break;
            default:
                // Fallback for any other type: normal style, and a click opens the button's URL.
                dealButtonStyle(tvBtn, isMoreBtn, false, isOnRightSide);
                tvBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToH5(v.getContext(), orderButton);
                    }
                });
                break;
        }

    }

    /**
     * @param orderButton 按钮点击跳转goTo
     */
    private void goToH5(Context context, BuyerOrderResponse.OrderButton orderButton) {
        // Opens the button's URL in the hybrid view and logs the button's type and URL as an
        // order_h5_button event.
        HybridClient.request(context, orderButton.getUrl());
        Map<String, String> properties = new HashMap<>();
        properties.put("type", "" + orderButton.getType());
        properties.put("url", orderButton.getUrl());
        WDUT.commitClickEvent("order_h5_button", properties);
    }

    /**
     * 关闭弹窗
     */
    private void dismissPopupWindow(boolean isMoreBtn) {
        // Closes the last popup this holder created, if any. The isMoreBtn flag is not consulted.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * @param tvBtn             具体按钮文案
     * @param isMoreBtn         当前按钮是否为更多按钮里面的
     * @param isHighLightButton 是否需要设置为高亮按钮
     * @param isOnRightSide     当前按钮是否出现在右侧
     */
    private void dealButtonStyle(TextView tvBtn, boolean isMoreBtn, boolean isHighLightButton, boolean isOnRightSide) {
        // Row buttons get a bordered background and a text appearance. The highlight pair is used
        // only when the type is eligible and the button is right-most, so a PAY_CONTINUE button in
        // the middle of the row gets the normal pair. Popup entries keep their item layout's
        // background and only get a text color and a 13sp size.
        if (!isMoreBtn) {//不为更多操作
            if (isHighLightButton && isOnRightSide) {//需要设置为高亮的按钮,并且需要出现在右侧
                tvBtn.setBackgroundResource(R.drawable.wdb_order_shape_red_border);
                tvBtn.setTextAppearance(tvBtn.getContext(), R.style.wdb_order_btn_highlight_order_operation);
            } else {
                tvBtn.setBackgroundResource(R.drawable.wdb_order_shape_gray_border);
                tvBtn.setTextAppearance(tvBtn.getContext(), R.style.wdb_order_btn_normal_order_operation);
            }
        } else {//更多操作中
            tvBtn.setTextColor(0xFF333333);
            tvBtn.setTextSize(13);
        }
    }

    protected void confirmOrder(final View v, final BuyerOrderResponse data, TextView tvBtn, BuyerOrderResponse.OrderButton orderButton, final Long orderId, boolean isMoreBtn, final int position) {
        // The receipt request is sent only after the dialog's confirm button. It carries from
        // "native", the order id and the order's order_source.
        WDUT.commitClickEvent("order_confrim");
        CommonDialog.newInstance()
                .isShowTitle(false)
                .setBodyText(orderButton.getConfirm_message())
                .setCommonButtonTextById(itemView.getContext(), R.string.wdb_order_ok)
                .setLeftButtonTextById(itemView.getContext(), R.string.wdb_order_cancel)
                .setCommonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        WDUT.commitClickEvent("order_confrim_confirm");
                        processDialog.showMessage("");
                        BuyerConfirmOrderRequest request = new BuyerConfirmOrderRequest();
                        request.setFrom("native");
                        request.setOrder_id(orderId);
                        request.setOrder_source(data.getOrder_source());
                        OrderService.getService().confirmOrder(request,
                                new ThorCallback<ConfirmOrderResponse>() {
                                    @Override
                                    public void onSuccess(@NonNull ThorStatus thorStatus, @Nullable ConfirmOrderResponse confirmOrderResponse) {
                                        // Only the buttons, the merge flag and the status text are
                                        // merged from the server. The order's row, wherever it is
                                        // now, is then rebound, which redraws its buttons and status.
                                        copyBuyerOrderResponse(data, confirmOrderResponse == null ? null : confirmOrderResponse.getOrder());
                                        // The index is looked up again because the row may have
                                        // moved or been recycled while the request ran. Adding the
                                        // header count turns it into an adapter position: with one
                                        // header and index 2, position 3 is redrawn. An index of
                                        // -1 means the order has left the list, so nothing is
                                        // redrawn.
                                        int index = mBaseOrderAdapter.getData().indexOf(data);
                                        if (index != -1) {
                                            mBaseOrderAdapter.notifyItemRangeChanged(mBaseOrderAdapter.getHeaderLayoutCount() + index, 1);
                                        }
                                        processDialog.dismiss();
                                        // When the server returns a comment URL, the review page
                                        // opens next.
                                        if (confirmOrderResponse != null && !TextUtils.isEmpty(confirmOrderResponse.getComment_url()))
                                            HybridClient.request(v.getContext(), confirmOrderResponse.getComment_url());
                                    }

                                    @Override
                                    public void onFailure(@NonNull ThorException e) {
                                        processDialog.dismiss();
                                        SystemUtil.makeToast(v.getContext(), e.getDescription());
                                    }
                                });

                    }
                }).showDialog(itemView.getContext());
    }

    protected void closeOrder(final View v, final BuyerOrderResponse data, TextView tvBtn, BuyerOrderResponse.OrderButton orderButton, final Long orderId, boolean isMoreBtn, final int position) {
        // The cancel dialog lists the button's select_list options. In the callback, value is sent
        // as the close reason and reason is only logged.
        WDUT.commitClickEvent("order_close");
        OrderOperationManager.showCancelOrderDialog(itemView.getContext(),
                orderButton.getSelect_list(), new OrderOperationManager.ClickCallback() {
                    @Override
                    public void onClick(String value, String reason) {
                        Map<String, String> properties = new HashMap<>();
                        properties.put("reason", reason);
                        WDUT.commitClickEvent("order_close_reason", properties);
                        processDialog.showMessage("");
                        BuyerCloseOrderRequest request = new BuyerCloseOrderRequest();
                        request.setFrom("native");
                        request.setOrder_id(orderId);
                        request.setReason(value);
                        OrderService.getService().closeOrder(request,
                                new ThorCallback<CloseOrderResponse>() {
                                    @Override
                                    public void onSuccess(@NonNull ThorStatus thorStatus, @Nullable CloseOrderResponse closeOrderResponse) {
                                        // Same merge-and-redraw step as in confirmOrder. The
                                        // progress dialog is hidden here rather than dismissed.
                                        copyBuyerOrderResponse(data, closeOrderResponse == null ? null : closeOrderResponse.getOrder());
                                        int index = mBaseOrderAdapter.getData().indexOf(data);
                                        if (index != -1) {
                                            mBaseOrderAdapter.notifyItemRangeChanged(mBaseOrderAdapter.getHeaderLayoutCount() + index, 1);
                                        }
                                        processDialog.hide();
                                    }

                                    @Override
                                    public void onFailure(@NonNull ThorException e) {
                                        SystemUtil.makeToast(v.getContext(), e.getDescription());
                                        processDialog.hide();
                                    }
                                });
                    }
                });

    }

    /**
     * 跳转付款页面
     */
    private void pay(Long orderId, final Context context, final BuyerOrderResponse data) {
        // The payment URL is requested for a one-element list holding this order.
        final BuyerPayUrlRequest request = new BuyerPayUrlRequest();
        List<Long> orders = new ArrayList<Long>();
        orders.add(orderId);
        request.setOrder_ids(orders);
        processDialog.showMessage("");
        OrderService.getService().payUrl(request, new ThorCallback<BuyerPayUrlResponse>() {
            @Override
            public void onSuccess(@NonNull ThorStatus thorStatus, @Nullable final BuyerPayUrlResponse buyerPayUrlResponse) {
                processDialog.dismiss();
                // A merged-order response opens the merge dialog with this holder as its callback,
                // which later receives onMergerPayActivityResponse or onMergerPayActivityError.
                // Any other response continues payment for this order alone.
                if (buyerPayUrlResponse.isMergerOrder()) {//合并订单

                    OrderOperationManager.showMergerOrderDialog(context, buyerPayUrlResponse, request.getOrder_ids(), OrderViewHolder.this);

                } else {//非合并订单
                    payForUnMergerOrder(buyerPayUrlResponse, data);
                }
            }

            @Override
            public void onFailure(@NonNull ThorException e) {
                processDialog.dismiss();
                // A request failure goes through the same error callback as the merge dialog,
                // which toasts the description.
                onMergerPayActivityError(e);
            }
        });

    }

    /**
     * 非合并订单的情况下
     */
    private void payForUnMergerOrder(BuyerPayUrlResponse buyerPayUrlResponse, BuyerOrderResponse data) {
        // For SUCCESS, the cashier URL is Uri-encoded into the url query parameter of an in-app
        // pay route. If Nav cannot open that route, the cashier URL loads in the hybrid view
        // instead. Any other operation type leads to the cannot-pay dialog with the IM option.
        if (buyerPayUrlResponse.getOperation_type() == BuyerPayUrlResponse.SUCCESS) {
            boolean canJump = Nav.from(Globals.getApplication()).toUri(Uri.parse("weidianbuyer://wdb/pay?url=" + Uri.encode(buyerPayUrlResponse.getCashier_url())));
            if (!canJump) {
                HybridClient.request(itemView.getContext(), buyerPayUrlResponse.getCashier_url());
            }
        } else {
            //去im
            checkToJumpIm(buyerPayUrlResponse, data);
        }

    }

    /*合并付款操作*/
    @Override
    public void onMergerPayActivityResponse(BuyerPayUrlResponse buyerPayUrlResponse, List<Long> order_ids) {
        // No order object is passed here, so if payment is refused, the IM dialog leaves out the
        // shop and order ids.
        payForUnMergerOrder(buyerPayUrlResponse, null);
    }

    /**
     * 请求合单付款失败的回调
     */
    @Override
    public void onMergerPayActivityError(ThorException status) {
        // Shows the error description as a toast, for both merge and single-order failures.
        SystemUtil.makeToast(itemView.getContext(), status.getDescription());
    }

    /**
     * 无法支付时弹窗提示，并可跳转IM联系卖家
     */
    private void checkToJumpIm(final BuyerPayUrlResponse buyerPayUrlResponse, final BuyerOrderResponse data) {
        // An empty server message is replaced on the response object itself with a default text
        // before it is shown.
        if (TextUtils.isEmpty(buyerPayUrlResponse.getMessage())) {
            buyerPayUrlResponse.setMessage("订单无法支付");
        }
        CommonDialog.newInstance()
                .isShowTitle(false)
                .setBodyText(buyerPayUrlResponse.getMessage())
                .setCommonButtonTextById(itemView.getContext(), R.string.wdb_order_connect_im)
                .setLeftButtonTextById(itemView.getContext(), R.string.wdb_order_cancel)
                .setCommonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context = itemView.getContext();
                        Map<String, String> pamams = new HashMap<>();
                        // The shop and order ids go into the chat parameters only when an order is
                        // known. The chat target is always the IM id from the response.
                        if (data != null) {
                            pamams.put("key_title", "" + data.getShop_id());
                        }
                        pamams.put("key_to_userid", buyerPayUrlResponse.getIm_id());
                        pamams.put("message_source_type", "1");
                        if (data != null) {
                            pamams.put("message_source_id", "" + data.getOrder_id());
                        }
                        WDBRoute.imChatDetail(context, pamams, null);
                    }
                }).showDialog(itemView.getContext());
    }

    /**
     * 购物车加购
     */
    private void multiAddCart(List<MultiAddCartRequest.Item> list) {
        // Sends all usable items in one request. The callback turns the per-item results into a
        // cart link.
        MultiAddCartRequest request = new MultiAddCartRequest();
        request.setItemList(list);
        OrderService.getService().multiAddCart(request, new ThorCallback<List<CartMultiAddRespDTO>>() {
            @Override
            public void onSuccess(@NonNull ThorStatus thorStatus, @Nullable List<CartMultiAddRespDTO> multiAddCartResponse) {
                StringBuilder addToCart = new StringBuilder();
                addToCart.append("weidianbuyer://trade/cart?items=");
                boolean isAdded = false;
                boolean isSuccess = false;
                List<CartMultiAddRespDTO> result = multiAddCartResponse;
                for (int i = 0; result != null && i < result.size(); i++) {
                    // Only results with errno 0 and a non-empty itemId are joined into the items
                    // parameter, separated by commas as itemId_skuId. The sku part stays empty
                    // when skuId is empty or "0". Example: results (0,"11","22"), (0,"33","0") and
                    // (5,"44","55") give items=11_22,33_.
                    if (result.get(i).errno == 0) {
                        if (!TextUtils.isEmpty(result.get(i).itemId) && !TextUtils.isEmpty(result.get(i).skuId) && !"0".equals(result.get(i).skuId)) {
                            isSuccess = true;
                            if (isAdded) {
                                addToCart.append("," + result.get(i).itemId + "_" + result.get(i).skuId);
                            } else {
                                addToCart.append(result.get(i).itemId + "_" + result.get(i).skuId);
                                isAdded = true;
                            }
                        } else if ((TextUtils.isEmpty(result.get(i).skuId) || "0".equals(result.get(i).skuId)) && !TextUtils.isEmpty(result.get(i).itemId)) {
                            isSuccess = true;
                            if (isAdded) {
                                addToCart.append("," + result.get(i).itemId + "_");
                            } else {
                                addToCart.append(result.get(i).itemId + "_");
                                isAdded = true;
                            }
                        }
                    }
                }
                // When no item was added, the first result with errno 9 supplies the toast text.
                // Otherwise a generic retry toast is shown. In both cases the cart page is not
                // opened.
                if (!isSuccess) {
                    boolean isFullCart = false;
                    int position = 0;
                    for (int i = 0; i < multiAddCartResponse.size(); i++) {
                        if (multiAddCartResponse.get(i).errno == 9) {
                            isFullCart = true;
                            position = i;
                            break;
                        }
                    }
                    if (isFullCart) {
                        ToastManager.appDefaultToast(itemView.getContext(), multiAddCartResponse.get(position).errmsg);
                        return;
                    }
                    ToastManager.appDefaultToast(itemView.getContext(), "商品加购失败，请重试");
                    return;
                }
                // At least one item was added, so the built cart URI is opened.
                WDBRoute.webviewPost(itemView.getContext(), addToCart.toString(), null, null);
            }

            @Override
            public void onFailure(@NonNull ThorException e) {
                ToastManager.appDefaultToast(itemView.getContext(), e.getDescription());
            }
        });

    }

    /**
     * Copies the item id, SKU id and count of each usable item into request items, in the same
     * order. A null input gives an empty list.
     */
    private List<MultiAddCartRequest.Item> convertData(List<BuyerCheckOrderResponse.CommodityItem> usefulItems) {
        List<MultiAddCartRequest.Item> mData = new ArrayList<>();
        for (int i = 0; usefulItems != null && i < usefulItems.size(); i++) {
            MultiAddCartRequest.Item item = new MultiAddCartRequest.Item();
            item.itemId = usefulItems.get(i).item_id;
            item.skuId = usefulItems.get(i).sku_id;
            item.count = usefulItems.get(i).count;
            mData.add(item);
        }
        return mData;
    }

}
