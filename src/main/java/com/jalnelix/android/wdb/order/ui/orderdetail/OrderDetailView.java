/*
 * Renders one order's detail screen from an OrderDetailInfo. The constructor inflates a fixed
 * layout and caches its child views in fields. setData then runs a fixed sequence of section
 * binders, and each binder shows or hides its section and fills it from one part of the model. The
 * QR section pairs a ViewPager2 with the inner QrCodeAdapter, and a page-change callback rebuilds
 * the arrows, counter, ticket list and the save layout that the save button draws into a bitmap.
 * setADData is a separate entry that fills the banner, and most taps route through Nav,
 * HybridClient or WDBRoute and log a click event.
 */
package com.jalnelix.android.wdb.order.ui.orderdetail;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.facebook.drawee.drawable.ScalingUtils;
import com.fenvolin.compat.permission.OnPermissionListener;
import com.fenvolin.compat.permission.WDPermissions;
import com.fenvolin.lib.utils.CollectionUtil;
import com.fenvolin.nav.Nav;
import com.fenvolin.util.Urls;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.bean.TraceInfo;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.business.common.bean.WeChatInfo;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.common.transformers.listener.BannerClickListener;
import com.jalnelix.android.wdb.business.common.transformers.listener.RenderWebViewListener;
import com.jalnelix.android.wdb.business.common.transformers.thor.data.TransformerBehaviorResp;
import com.jalnelix.android.wdb.business.common.transformers.thor.data.TransformerResp;
import com.jalnelix.android.wdb.business.common.transformers.view.TransformerADView;
import com.jalnelix.android.wdb.business.common.util.TouchUtil;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.AppUtil.DensityUtil;
import com.jalnelix.android.wdb.business.tool.ImageSaveUtil;
import com.jalnelix.android.wdb.business.tool.QRCodeUtil;
import com.jalnelix.android.wdb.business.tool.WDBImageRadioUtils;
import com.jalnelix.android.wdb.business.ui.ConsumerAccumulateView;
import com.jalnelix.android.wdb.business.ui.WDImageView;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.business.ui.origin.CommonDialog;
import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.dialog.QRUserInfoDialogFragment;
import com.jalnelix.android.wdb.order.dialog.TipDescDialogFragment;
import com.jalnelix.android.wdb.order.model.response.IconItem;
import com.jalnelix.android.wdb.order.model.response.detail.ContactButton;
import com.jalnelix.android.wdb.order.model.response.detail.CustomInfos;
import com.jalnelix.android.wdb.order.model.response.detail.EcodeInfo;
import com.jalnelix.android.wdb.order.model.response.detail.Encode;
import com.jalnelix.android.wdb.order.model.response.detail.HelpButton;
import com.jalnelix.android.wdb.order.model.response.detail.ItemButton;
import com.jalnelix.android.wdb.order.model.response.detail.ItemInfo;
import com.jalnelix.android.wdb.order.model.response.detail.LogisticsInfo;
import com.jalnelix.android.wdb.order.model.response.detail.NewCustomInfo;
import com.jalnelix.android.wdb.order.model.response.detail.OrderDetailInfo;
import com.jalnelix.android.wdb.order.model.response.detail.PickUpInfo;
import com.jalnelix.android.wdb.order.model.response.detail.Price;
import com.jalnelix.android.wdb.order.model.response.detail.PriceStage;
import com.jalnelix.android.wdb.order.model.response.detail.ShopInfo;
import com.jalnelix.android.wdb.order.util.TransactionUtil;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import order.adapter.CommentImageAdapter;
import order.util.AppUtil2;

public class OrderDetailView extends FrameLayout {
    /**
     * Static, so all instances share one measured width for the icon tag row. Zero means not yet
     * measured. addIconTags records it from a one-shot layout listener, and fitIconsToWidth
     * compares tag widths against it.
     */
    private static int containerWidth;
    /**
     * Caps how many codes setSaveQrInfo writes into the save layout. With more codes than this on
     * a page, the extra codes are left out and the tip row is shown instead.
     */
    final int maxPreviewTickets = 3;
    /**
     * A collapsed ticket list shows this many codes. The "view all" toggle appears only when a
     * page has more than this, and expanding adds codes from this index onward.
     */
    private final int minPreviewTickets = 2;
    private LinearLayout expressReceiverLayout;
    private TextView expressReceiverNameText;//收货人名字
    private TextView expressReceiverTelephoneText;
    private TextView expressReceiverAddressText;
    private TextView crossTaxNameText;
    private TextView expressReceiverIdText;
    private TextView expressReceiverBusinessTimeText;
    private TextView subscribePickTimeText;
    private TextView zitiDescText;
    private TextView expressReceiverTimeText;
    private LinearLayout expressCustomLayout;
    private LinearLayout telephoneNumLayout;
    private TextView telephoneNumText;
    private LinearLayout customLayout;
    private TextView firstCustomInfoText;
    private LinearLayout customInfoLayout;
    private LinearLayout customInfoMoreLayout;
    private WDImageView shopLogoImage;
    private TextView shopNameText;

    private ConsumerAccumulateView contactWechatView;
    private LinearLayout operateContentLayout;//操作按钮
    private LinearLayout operateLeftLayout;
    private WDImageView operateLeftIcon;
    private LinearLayout operateRightLayout;
    private WDImageView operateRightIcon;
    private LinearLayout helpBtnLayout;
    private TextView helpBtnText;
    private View orderInfoList;//订单基本信息
    private TextView orderNumText;
    private TextView copyOrderText;
    private LinearLayout snapshotLayout;
    private TextView snapshotNameText;
    private TextView goToSnapshotText;
    private TextView orderRankText;
    private TextView orderPayPathText;
    private TextView orderSubmitTimeText;
    private TextView orderPayTimeText;
    private TextView orderDeliveryTimeText;
    private TextView orderCloseTimeText;
    private TextView orderSuccessTimeText;
    private LinearLayout saveQrLayout;
    private ImageView saveQrImage;
    private LinearLayout saveCodeLayout;
    private TextView saveTimeText;
    private TextView toOrderTipText;
    private ImageView shopNameArrowImage;
    private LinearLayout commodityTotalLayout;//商品总表
    private RelativeLayout freightInsuranceLayout;//运费险
    private TextView freightInsuranceTitleText;
    private TextView freightInsuranceDescText;
    private TextView freightInsuranceStatusText;
    private LinearLayout qrCodeRootLayout;
    private LinearLayout qrCodeContentLayout;
    private FrameLayout cardShopInfoLayout;
    private TextView cardShopNameText;
    private TextView cardShopAddressText;
    private TextView ticketNumText;
    private TextView ticketUseTimeText;
    private TextView saveQrCodeText;
    private LinearLayout ticketsLayout;
    private LinearLayout allTicketLayout;
    private TextView seeAllTicketText;
    private ImageView seeAllTicketImage;
    private LinearLayout ticketQrLayout;
    private ImageView leftNextQrImage;
    private ViewPager2 qrCodeViewPager;
    /**
     * Kept in a field so the next setQRCode call can unregister this callback before registering
     * its own; otherwise both would rebuild the ticket UI on each swipe.
     */
    private ViewPager2.OnPageChangeCallback qrPageChangeCallback;
    private ImageView rightNextQrImage;
    private LinearLayout priceDetailLayout;
    private LinearLayout buyerMessageLayout;//买家留言模块
    private TextView buyerWxNumText;
    private TextView buyerExtraMessageText;
    private WDImageView stateImage;
    private WDLoadingLayout.OnRetryListener retryListener;
    private TextView stateText;
    private TextView remainingTimeText;
    private LinearLayout errorStatusLayout;//异常状态
    private LinearLayout autoRefundLayout;
    private LinearLayout complainLayout;
    private TextView autoRefundText;
    private TextView complainText;
    private TransformerADView adView;
    private LinearLayout pickUpLayout;//提货码
    private TextView pickUpTitleText;
    private TextView pickUpText;
    private TextView pickUpTipsText;
    private RelativeLayout logisticsMessageLayout;//物流信息
    private LinearLayout normalLogisticsLayout;//普通物流
    private TextView normalLogisticsInfoText;
    private TextView normalLogisticsDateText;
    private LinearLayout normalDistributorLayout;//普通物流的配送骑手
    private TextView normalDistributorNameText;
    private TextView normalDistributorPhoneText;
    private LinearLayout customLogisticsLayout;//自定义物流
    private TextView customLogisticsNameText;
    private TextView customLogisticsNumberText;
    private TextView customLogisticsTipText;
    private LinearLayout customDistributorLayout;//自定义物流的配送骑手
    /**
     * Built once, on first use in setCustomInfos, and then shared by every text row and image
     * strip that method adds.
     */
    private LinearLayout.LayoutParams customInfoParams = null;//用户自定预留信息
    /**
     * Built once, on first use in addIconTags: wrap-content width, 14dp height and a 3dp right
     * margin. The same instance is shared by every tag in every item row, and fitIconsToWidth
     * reads its right margin back.
     */
    private LinearLayout.LayoutParams tagLayoutParams = null;//自定义标签
    private TextView customDistributorNameText;
    private TextView customDistributorPhoneText;
    private TextView logisticsMessageNumText;
    private ImageView logisticsArrowImage;

    /**
     * Layout inflation happens here, so every cached view field is set before setData or setADData
     * can run.
     */
    public OrderDetailView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the inflated children straight to this FrameLayout, so
        // the findViewById calls below search them.
        LayoutInflater.from(getContext()).inflate(R.layout.wdb_order_view_order_detail, this);
        stateImage = findViewById(R.id.order_detail_state_img);
        stateText = findViewById(R.id.order_detail_state_txt);
        errorStatusLayout = findViewById(R.id.ll_error_status);
        autoRefundLayout = findViewById(R.id.ll_auto_refund);
        complainLayout = findViewById(R.id.ll_complain);
        autoRefundText = findViewById(R.id.tv_auto_refund);
        complainText = findViewById(R.id.tv_complain);
        remainingTimeText = findViewById(R.id.order_detail_remaining_time_txt);
        pickUpLayout = findViewById(R.id.pick_up_ll);
        pickUpTitleText = findViewById(R.id.pick_up_title_tv);
        pickUpText = findViewById(R.id.pick_up_tv);
        pickUpTipsText = findViewById(R.id.pick_up_tips_tv);
        logisticsMessageLayout = findViewById(R.id.logistics_message_ll);
        normalLogisticsLayout = findViewById(R.id.ll_normal_logistics);
        normalLogisticsInfoText = findViewById(R.id.tv_normal_logistics_info);
        normalLogisticsDateText = findViewById(R.id.tv_normal_logistics_date);
        normalDistributorLayout = findViewById(R.id.ll_normal_distributor);
        normalDistributorNameText = findViewById(R.id.tv_normal_distributor_name);
        normalDistributorPhoneText = findViewById(R.id.tv_normal_distributor_phone_number);
        customLogisticsLayout = findViewById(R.id.ll_custom_logistics);
        customLogisticsNameText = findViewById(R.id.tv_custom_logistics_name);
        customLogisticsNumberText = findViewById(R.id.tv_custom_logistics_number);
        customLogisticsTipText = findViewById(R.id.tv_custom_logistics_tip);
        customDistributorLayout = findViewById(R.id.ll_custom_distributor);
        customDistributorNameText = findViewById(R.id.tv_custom_distributor_name);
        customDistributorPhoneText = findViewById(R.id.tv_custom_distributor_phone_number);
        logisticsMessageNumText = findViewById(R.id.logistics_message_num);
        logisticsArrowImage = findViewById(R.id.iv_logistics_arrow);
        freightInsuranceLayout = findViewById(R.id.freight_insuranc_content);
        freightInsuranceTitleText = findViewById(R.id.freight_insuranc_title_tv);
        freightInsuranceDescText = findViewById(R.id.freight_insuranc_desc_tv);
        freightInsuranceStatusText = findViewById(R.id.freight_insuranc_status_tv);
        qrCodeRootLayout = findViewById(R.id.qr_code_root_ll);
        qrCodeContentLayout = findViewById(R.id.qr_code_content);
        cardShopInfoLayout = findViewById(R.id.card_shop_info_fl);
        cardShopNameText = findViewById(R.id.card_shop_name_tv);
        cardShopAddressText = findViewById(R.id.card_shop_address_tv);
        ticketNumText = findViewById(R.id.tv_ticket_num);
        ticketUseTimeText = findViewById(R.id.tv_ticket_use_time);
        saveQrCodeText = findViewById(R.id.tv_save_qr_code);
        ticketsLayout = findViewById(R.id.tickets_content);
        allTicketLayout = findViewById(R.id.fl_operation_all_ticket);
        seeAllTicketText = findViewById(R.id.see_all_ticket);
        seeAllTicketImage = findViewById(R.id.see_all_ticket_img);
        ticketQrLayout = findViewById(R.id.ticket_qr_ll);
        leftNextQrImage = findViewById(R.id.left_next_qr);
        qrCodeViewPager = findViewById(R.id.qr_code_viewpage);
        rightNextQrImage = findViewById(R.id.right_next_qr);
        expressReceiverLayout = findViewById(R.id.express_receiver_ll);
        expressReceiverNameText = findViewById(R.id.express_receiver_name);
        expressReceiverTelephoneText = findViewById(R.id.express_receiver_telephone);
        expressReceiverAddressText = findViewById(R.id.express_receiver_address);
        crossTaxNameText = findViewById(R.id.cross_tax_name);
        expressReceiverIdText = findViewById(R.id.express_receiver_id);
        expressReceiverBusinessTimeText = findViewById(R.id.express_receiver_business_time);
        subscribePickTimeText = findViewById(R.id.subscribe_pick_time);
        zitiDescText = findViewById(R.id.tv_ziti_desc);
        expressReceiverTimeText = findViewById(R.id.express_receiver_time);
        expressCustomLayout = findViewById(R.id.express_custom_ll);
        telephoneNumLayout = findViewById(R.id.ll_telephone_num);
        telephoneNumText = findViewById(R.id.tv_telephone_num);
        customLayout = findViewById(R.id.custom_ll);
        firstCustomInfoText = findViewById(R.id.tv_first_custom_info);
        customInfoLayout = findViewById(R.id.custom_info_ll);
        customInfoMoreLayout = findViewById(R.id.custom_info_more_ll);
        shopLogoImage = findViewById(R.id.iv_shop_logo);
        shopNameText = findViewById(R.id.txt_shop_name);
        shopNameArrowImage = findViewById(R.id.iv_shop_name_arrow);
        commodityTotalLayout = findViewById(R.id.commodity_total_ll);
        priceDetailLayout = findViewById(R.id.ll_price_detail);
        buyerMessageLayout = findViewById(R.id.buyer_message_ll);
        buyerWxNumText = findViewById(R.id.buyer_wx_num);
        buyerExtraMessageText = findViewById(R.id.buyer_extra_message);
        contactWechatView = findViewById(R.id.contact_wechat_view);
        operateContentLayout = findViewById(R.id.operate_content);
        operateLeftLayout = findViewById(R.id.operate_left);
        operateLeftIcon = findViewById(R.id.icon_left);
        operateRightLayout = findViewById(R.id.operate_right);
        operateRightIcon = findViewById(R.id.icon_right);
        helpBtnLayout = findViewById(R.id.help_btn_ll);
        helpBtnText = findViewById(R.id.help_btn_tv);
        orderInfoList = findViewById(R.id.order_info_list);
        orderNumText = findViewById(R.id.order_num);
        copyOrderText = findViewById(R.id.copy_order);
        snapshotLayout = findViewById(R.id.snapshot_content);
        snapshotNameText = findViewById(R.id.tv_snapshot_name);
        goToSnapshotText = findViewById(R.id.tv_got_to_snapshot);
        orderRankText = findViewById(R.id.order_rank);
        orderPayPathText = findViewById(R.id.order_pay_path);
        orderSubmitTimeText = findViewById(R.id.order_submit_time);
        orderPayTimeText = findViewById(R.id.order_pay_time);
        orderDeliveryTimeText = findViewById(R.id.order_delivery_time);
        orderCloseTimeText = findViewById(R.id.order_close_time);
        orderSuccessTimeText = findViewById(R.id.order_success_time);
        adView = findViewById(R.id.weex_view);
        saveQrLayout = findViewById(R.id.save_qr_ll);
        saveQrImage = findViewById(R.id.save_qr_img);
        saveCodeLayout = findViewById(R.id.save_code_ll);
        saveTimeText = findViewById(R.id.save_time_tv);
        toOrderTipText = findViewById(R.id.to_order_tip_tv);
    }

    /**
     * A null model returns at once and leaves whatever an earlier call showed. Each binder decides
     * its own section's visibility and reads a different part of the model, so one missing part
     * hides or skips only its own section.
     */
    public void setData(OrderDetailInfo model) {
        if (model == null) return;
        setTopStatus(model);//状态栏
        setErrorStatus(model);//异常状态
        setPickUpInfo(model);//提货信息
        setLogisticsInfo(model);//物流
        setReceivingInfo(model);//收货信息
        setCustomInfos(model);//用户留言
        setFreightInsurance(model);//运费险
        setQRCode(model);//二维码
        setOrders(model);//商品列表
        setPriceDetail(model);//价格详情
        setBuyerMarker(model);//买家备注
        setConsumerAccumulate(model);//卖家联系方式
        setLeftAndRightOperateButton(model);//联系商家
        setOrderInfoList(model);//订单基本信息
    }

    /**
     * The section is shown only when weChatInfo is present, and then the whole object is handed to
     * ConsumerAccumulateView to render.
     */
    private void setConsumerAccumulate(OrderDetailInfo model) {
        final WeChatInfo weChatInfo = model.weChatInfo;
        if (weChatInfo != null) {
            contactWechatView.setVisibility(VISIBLE);
            contactWechatView.setData(weChatInfo);
        } else {
            contactWechatView.setVisibility(GONE);
        }
    }

    /**
     * Builds an 18sp bold dark gray label. parent only supplies the Context; the caller adds the
     * returned view itself.
     */
    private TextView createBoldText(String text, View parent) {
        TextView textView = new TextView(parent.getContext());
        textView.setTextColor(Color.parseColor("#FF333333"));
        textView.setTextSize(18);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setText(text);
        return textView;
    }

    /**
     * Fills the layout that the save button later draws into an image: the page's QR bitmap, up to
     * maxPreviewTickets code lines and the valid time. With a single code the line is unnumbered;
     * with several, lines are numbered from 1, so five codes give three lines labelled 1 to 3 and
     * turn the tip row on.
     */
    private void setSaveQrInfo(EcodeInfo.QrCodeDetail model) {
        //二维码保存图片
        saveQrImage.setImageBitmap(createQrBitmap(model, saveQrImage));
        //券码
        saveCodeLayout.removeAllViews();
        // The null check sits in the loop condition, so a null code list adds no lines. The
        // unbraced if covers the whole inner if/else, so indexes from maxPreviewTickets on add
        // nothing.
        for (int i = 0; model.ecodes != null && i < model.ecodes.size(); i++) {
            if (i < maxPreviewTickets)
                if (model.ecodes.size() > 1) {
                    saveCodeLayout.addView(createBoldText("券码" + (i + 1) + "：" + model.ecodes.get(i).code, saveCodeLayout));
                } else {
                    saveCodeLayout.addView(createBoldText("券码：" + model.ecodes.get(i).code, saveCodeLayout));
                }
        }
        //有效时间
        saveTimeText.setText(model.validTime);
        // Only statuses 0 and 10 keep the save button visible. Any other status makes it
        // INVISIBLE, which hides it but keeps its space in the layout.
        if (model.status != 10 && model.status != 0) {
            saveQrCodeText.setVisibility(INVISIBLE);
        } else {
            saveQrCodeText.setVisibility(VISIBLE);
        }
        // Uses the same cap as the loop above: four or more codes show the tip, three or fewer
        // hide it.
        if (model.ecodes != null && model.ecodes.size() > maxPreviewTickets) {
            toOrderTipText.setVisibility(VISIBLE);
        } else {
            toOrderTipText.setVisibility(GONE);
        }
    }

    /**
     * The section shows only when pickUpInfo exists, and then the title, code and tips are copied
     * as given.
     */
    private void setPickUpInfo(OrderDetailInfo model) {
        if (model.pickUpInfo != null) {
            PickUpInfo pickUpInfo = model.pickUpInfo;
            pickUpLayout.setVisibility(VISIBLE);
            pickUpTitleText.setText(pickUpInfo.title);
            pickUpText.setText(pickUpInfo.code);
            pickUpTipsText.setText(pickUpInfo.tips);
        } else {
            pickUpLayout.setVisibility(GONE);
        }

    }

    /**
     * Draws the view at its current laid-out size into a new ARGB_8888 bitmap. The view must
     * already have a non-zero width and height, because Bitmap.createBitmap rejects zero sizes.
     */
    private Bitmap captureView(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        // ARGB_8888 costs four bytes per pixel, so a 600×900 layout takes about 2.1 MB.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * The root is hidden first, and then either the code pager or the shop card can make it
     * visible again. A fresh adapter and callback are built on each call, and the click listeners
     * on the arrows and save button are replaced.
     */
    private void setQRCode(OrderDetailInfo model) {
        // Starting hidden means an order with neither codes nor a shop name or address leaves no
        // empty card from an earlier load.
        qrCodeRootLayout.setVisibility(GONE);
        EcodeInfo ecodeInfo = model.ecodeInfo;
        ShopInfo shopInfo = model.shopInfo;
        if (ecodeInfo != null) {
            List<EcodeInfo.QrCodeDetail> qrCodeDetails = ecodeInfo.qrCodeDetails;
            qrCodeRootLayout.setVisibility(VISIBLE);
            qrCodeContentLayout.setVisibility(VISIBLE);
            ticketQrLayout.setVisibility(VISIBLE);
            // The adapter is attached before it gets data; setQrCodeDetails then calls
            // notifyDataSetChanged so the pager binds the new pages.
            QrCodeAdapter qrCodeAdapter = new QrCodeAdapter();
            qrCodeViewPager.setAdapter(qrCodeAdapter);
            qrCodeAdapter.setQrCodeDetails(qrCodeDetails);
            // All per-page UI (arrows, counter, ticket list, saved-image content) is rebuilt here
            // on each page change, not in the adapter. The callback of an earlier setData goes.
            if (qrPageChangeCallback != null) {
                qrCodeViewPager.unregisterOnPageChangeCallback(qrPageChangeCallback);
            }
            // The callback captures qrCodeDetails and ecodeInfo from this call. It reads and
            // writes each page's showHideAllCodesBottom flag on those same objects, which
            // QrCodeAdapter also holds.
            qrPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // Arrow state by page. With three pages, page 0 greys the left arrow, page 1
                    // keeps both black, and page 2 greys the right one. Turning clickability off
                    // at the ends stops the arrow listeners from stepping past the first or last
                    // page.
                    if (position == 0) {
                        leftNextQrImage.setClickable(false);
                        rightNextQrImage.setClickable(true);
                        leftNextQrImage.setImageResource(R.drawable.wdb_order_left_coupon_gray_arrow);
                        rightNextQrImage.setImageResource(R.drawable.wdb_order_right_coupon_black_arrow);
                    } else if (position == qrCodeDetails.size() - 1) {
                        leftNextQrImage.setClickable(true);
                        rightNextQrImage.setClickable(false);
                        leftNextQrImage.setImageResource(R.drawable.wdb_order_left_coupon_black_arrow);
                        rightNextQrImage.setImageResource(R.drawable.wdb_order_right_coupon_gray_arrow);
                    } else {
                        leftNextQrImage.setClickable(true);
                        rightNextQrImage.setClickable(true);
                        leftNextQrImage.setImageResource(R.drawable.wdb_order_left_coupon_black_arrow);
                        rightNextQrImage.setImageResource(R.drawable.wdb_order_right_coupon_black_arrow);
                    }

                    // The counter is 1-based, so position 1 of 3 pages reads "(2/3)".
                    ticketNumText.setText("核销码（" + (position + 1) + "/" + qrCodeDetails.size() + "）");
                    ticketUseTimeText.setText(qrCodeDetails.get(position).validTime);
                    ticketsLayout.removeAllViews();
                    List<Encode> ecodes = qrCodeDetails.get(position).ecodes;
                    if (!CollectionUtil.isEmpty(ecodes)) {
                        ticketsLayout.removeAllViews();
                        ticketsLayout.setVisibility(VISIBLE);
                        // A page already expanded draws all its codes; otherwise only the first
                        // minPreviewTickets. With five codes that is two TicketViews collapsed and
                        // five expanded.
                        int min = qrCodeDetails.get(position).showHideAllCodesBottom ? ecodes.size() : minPreviewTickets;
                        for (int j = 0; j < min && j < ecodes.size(); j++) {
                            TicketView ticketView = new TicketView(getContext());
                            ticketView.bind(j, ecodes.get(j));
                            ticketsLayout.addView(ticketView);
                        }
                        // With two or fewer codes everything already fits and the toggle is
                        // hidden.
                        if (qrCodeDetails.get(position).ecodes.size() > minPreviewTickets) {
                            allTicketLayout.setVisibility(VISIBLE);
                            // Label and arrow rotation follow the flag stored on the page's
                            // detail, so swiping back to a page restores the state it was left in.
                            if (qrCodeDetails.get(position).showHideAllCodesBottom) {
                                seeAllTicketText.setText("收起");
                                rotateView(seeAllTicketImage, 180f);
                            } else {
                                seeAllTicketText.setText("查看全部");
                                rotateView(seeAllTicketImage, 0f);
                            }
                            // The listener is replaced on every page selection, so it always acts
                            // on the current page's position and codes.
                            allTicketLayout.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!qrCodeDetails.get(position).showHideAllCodesBottom) {
                                        // Expanding appends codes from index minPreviewTickets
                                        // onward, so each child index matches its code index.
                                        // Collapsing then removes children from the end down to
                                        // that index; with five codes it removes children 4, 3 and
                                        // 2 and leaves 0 and 1. This depends on ticketsLayout
                                        // holding exactly one TicketView per shown code, in order.
                                        for (int j = minPreviewTickets; j < ecodes.size(); j++) {
                                            TicketView ticketView = new TicketView(getContext());
                                            ticketView.bind(j, ecodes.get(j));
                                            ticketsLayout.addView(ticketView);
                                        }
                                        seeAllTicketText.setText("收起");
                                        rotateView(seeAllTicketImage, 180f);
                                        qrCodeDetails.get(position).showHideAllCodesBottom = true;
                                    } else {
                                        for (int j = ecodes.size() - 1; j >= minPreviewTickets; j--) {
                                            ticketsLayout.removeViewAt(j);
                                        }
                                        seeAllTicketText.setText("查看全部");
                                        rotateView(seeAllTicketImage, 0f);
                                        qrCodeDetails.get(position).showHideAllCodesBottom = false;
                                    }
                                }
                            });
                            AppUtil2.expandTouchArea(allTicketLayout, 30);
                        } else {
                            allTicketLayout.setVisibility(GONE);
                        }
                    } else {
                        ticketsLayout.setVisibility(GONE);
                        allTicketLayout.setVisibility(GONE);
                    }
                    // Keeps the save layout in step with the selected page, so a later save
                    // captures that page's code and times.
                    setSaveQrInfo(ecodeInfo.qrCodeDetails.get(position));
                }
            };
            qrCodeViewPager.registerOnPageChangeCallback(qrPageChangeCallback);
            // With zero or one page the arrows are hidden and swiping is turned off. Otherwise
            // both are turned back on, because this view may be reused after such a load.
            if (ecodeInfo.qrCodeDetails.size() <= 1) {
                //不足两个二维码不能滑动，隐藏箭头
                leftNextQrImage.setVisibility(GONE);
                rightNextQrImage.setVisibility(GONE);
                qrCodeViewPager.setUserInputEnabled(false);
            } else {
                // An earlier load with one code may have turned them off.
                leftNextQrImage.setVisibility(VISIBLE);
                rightNextQrImage.setVisibility(VISIBLE);
                qrCodeViewPager.setUserInputEnabled(true);
            }
            // Moves one page per tap. The page callback's clickability flags keep the arrows from
            // firing at the first or last page.
            leftNextQrImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    qrCodeViewPager.setCurrentItem(qrCodeViewPager.getCurrentItem() - 1);
                }
            });
            rightNextQrImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    qrCodeViewPager.setCurrentItem(qrCodeViewPager.getCurrentItem() + 1);
                }
            });
            saveQrCodeText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast means this view's Context must be an Activity. The storage write
                    // permission is requested on each tap, before anything is saved.
                    WDPermissions.init((Activity) getContext()).withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE).setPermissionListener(new OnPermissionListener() {
                        @Override
                        public void onGranted(List<String> list) {
                            WDUT.trackClickEvent("qr_code");
                            // The save layout is drawn at tap time, so it holds whatever the most
                            // recent page selection wrote into it. Success and failure each show a
                            // toast; cancel and progress are ignored.
                            ImageSaveUtil.saveBitmapAsync(getContext(), captureView(saveQrLayout), new ImageSaveUtil.DownloadCallback() {
                                @Override
                                public void onSuccess(String filePath) {
                                    ToastManager.appDefaultToast(getContext(), "保存成功");
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onProgress(float progress) {

                                }

                                @Override
                                public void onFailure(Throwable throwable) {
                                    ToastManager.appDefaultToast(getContext(), "保存失败");
                                }
                            });
                        }

                        // A denied permission ends the flow with no message and nothing saved.
                        @Override
                        public void onDenied(List<String> list) {

                        }
                    }).request();
                }
            });
        } else {
            qrCodeContentLayout.setVisibility(GONE);
        }
        // The shop card does not depend on ecodeInfo. A non-empty name or address alone makes the
        // root visible, even when there are no codes.
        if (shopInfo != null && (!TextUtils.isEmpty(shopInfo.shopName) || !TextUtils.isEmpty(shopInfo.shopAddress))) {
            qrCodeRootLayout.setVisibility(VISIBLE);
            cardShopInfoLayout.setVisibility(VISIBLE);
            cardShopNameText.setText(shopInfo.shopName);
            cardShopAddressText.setText(shopInfo.shopAddress);
            cardShopInfoLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Name and address are joined with no separator before being copied.
                    AppUtil.copyToClipboard(shopInfo.shopName + shopInfo.shopAddress);
                    ToastManager.appDefaultToast(v.getContext(), "已复制到剪贴板");
                }
            });
        } else {
            cardShopInfoLayout.setVisibility(GONE);
        }
    }

    /**
     * Rotation is absolute, not added to the current angle, so repeating 180f leaves the arrow at
     * 180 degrees. The pivot is the centre, using integer halves of the current size.
     */
    private void rotateView(View view, float rotation) {
        view.setPivotX(view.getWidth() / 2);
        view.setPivotY(view.getHeight() / 2);
        view.setRotation(rotation);
    }

    /**
     * Width and height are read from the ImageView's layout params and passed through dip2px. The
     * colour argument comes from getStatusColor, so statuses 0 and 10 get dark gray and every
     * other status gets the light gray.
     */
    private Bitmap createQrBitmap(EcodeInfo.QrCodeDetail model, ImageView view) {
        return QRCodeUtil.createQRImage(model.qrUrl, AppUtil.DensityUtil.dip2px(getContext(), view.getLayoutParams().width), DensityUtil.dip2px(getContext(), view.getLayoutParams().height), getStatusColor(model.status), null);
    }

    /**
     * Only the first action is used: its text labels the status and its url is opened when the
     * whole row is tapped. With no actions the status text is hidden.
     */
    private void setFreightInsurance(OrderDetailInfo model) {
        if (model.expressInsurance == null) {
            freightInsuranceLayout.setVisibility(GONE);
        } else {
            freightInsuranceLayout.setVisibility(VISIBLE);
            freightInsuranceTitleText.setText(model.expressInsurance.insuranceDesc);
            freightInsuranceDescText.setText(model.expressInsurance.bizDesc);
            if (!CollectionUtil.isEmpty(model.expressInsurance.action)) {
                freightInsuranceStatusText.setVisibility(VISIBLE);
                freightInsuranceStatusText.setText(model.expressInsurance.action.get(0).text);
                freightInsuranceLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Nav.from(getContext()).toUri(model.expressInsurance.action.get(0).url);
                    }
                });
            } else {
                freightInsuranceStatusText.setVisibility(GONE);
            }
        }
    }

    /**
     * The section is hidden only when both copyWriting and newCustomInfos are null or empty. Only
     * the first copyWriting string fills the phone row. Only the first NewCustomInfo is drawn
     * inline, and the others are reached through the "more" row.
     */
    private void setCustomInfos(final OrderDetailInfo model) {
        if ((model.newCustomInfos == null || model.newCustomInfos.isEmpty()) && (model.copyWriting == null || model.copyWriting.isEmpty()))
            expressCustomLayout.setVisibility(GONE);
        else {
            expressCustomLayout.setVisibility(VISIBLE);
            if (model.copyWriting != null && model.copyWriting.size() > 0) {
                telephoneNumLayout.setVisibility(VISIBLE);
                telephoneNumText.setText(model.copyWriting.get(0));
            } else {
                telephoneNumLayout.setVisibility(GONE);
            }

            // With no custom infos the method returns here, after the phone row is set, and no
            // custom rows are built.
            if (model.newCustomInfos == null || model.newCustomInfos.isEmpty()) {
                customLayout.setVisibility(GONE);
                return;
            }
            customLayout.setVisibility(VISIBLE);
            //展示第一条预留信息
            NewCustomInfo newCustomInfo = model.newCustomInfos.get(0);
            firstCustomInfoText.setText(newCustomInfo.templateName);
            // Margins are converted from dp once, on first use, and reused by later calls.
            if (customInfoParams == null) {
                customInfoParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int dp9 = DensityUtil.dip2px(getContext(), 9f);
                int dp30 = DensityUtil.dip2px(getContext(), 30f);
                customInfoParams.setMargins(dp30, dp9, 0, 0);
            }
            // The rows of an earlier setData are removed first; every row shares customInfoParams
            // (30dp left, 9dp top margin).
            customInfoLayout.removeAllViews();
            for (int i = 0; i < newCustomInfo.customInfos.size(); i++) {
                CustomInfos customInfo = newCustomInfo.customInfos.get(i);
                TextView textView = new TextView(getContext());
                textView.setTextColor(0xFF666666);
                textView.setTextSize(13);
                // A "pic" entry adds its "name：" label and a horizontal image strip, but only when
                // it has images; a "pic" entry with no images adds nothing. Any other format adds
                // one "name：value" line.
                if (!TextUtils.isEmpty(customInfo.format) && "pic".equals(customInfo.format)) {
                    textView.setText(String.format("%s：", customInfo.name));
                    if (customInfo.imgs != null && customInfo.imgs.size() > 0) {
                        customInfoLayout.addView(textView, customInfoParams);
                        addCustomImages(customInfo, customInfoParams, customInfoLayout);
                    }
                } else {
                    textView.setText(String.format("%s：%s", customInfo.name, customInfo.value));
                    customInfoLayout.addView(textView, customInfoParams);
                }
            }
            // The "more" row is offered only when there are two or more groups. Its dialog
            // receives the whole list, the first group included.
            if (model.newCustomInfos.size() > 1) {
                customInfoMoreLayout.setVisibility(VISIBLE);
                customInfoMoreLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QRUserInfoDialogFragment fragment = new QRUserInfoDialogFragment();
                        fragment.setUserInfos(model.newCustomInfos);
                        QRUserInfoDialogFragment.showFragment(fragment, v.getContext());
                    }
                });
            } else {
                //没有更多的时候要把“查看更多”隐藏
                customInfoMoreLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * Each image entry gets its own horizontal RecyclerView fed by CommentImageAdapter. It is
     * added with the same layout params as the text rows, so it shares their 30dp indent.
     */
    private void addCustomImages(CustomInfos model, LinearLayout.LayoutParams params, LinearLayout customInfoLayout) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        CommentImageAdapter imageAdapter = new CommentImageAdapter();
        imageAdapter.setImageUrls(model.imgs);
        recyclerView.setAdapter(imageAdapter);
        customInfoLayout.addView(recyclerView, params);
    }

    /**
     * Two sub-blocks share one container. The container is hidden first, and either the
     * auto-refund row or the complaint row can show it again.
     */
    private void setErrorStatus(final OrderDetailInfo model) {
        errorStatusLayout.setVisibility(GONE);
        if (model.autoRefund != null) {
            errorStatusLayout.setVisibility(VISIBLE);
            autoRefundLayout.setVisibility(VISIBLE);
            autoRefundText.setText(model.autoRefund.outer);
            autoRefundText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonDialog.newInstance().isShowLeftButton(false)
                            .isShowTitle(true)
                            .setTitleText(model.autoRefund.outer)
                            .setCommonButtonText("确定")
                            .setBodyText((model.autoRefund.inner == null || model.autoRefund.inner.isEmpty()) ? "" : model.autoRefund.inner.get(0))
                            .showDialog(getContext());
                }
            });

        } else {
            autoRefundLayout.setVisibility(GONE);
        }

        if (model.orderComplaintInfo != null) {
            errorStatusLayout.setVisibility(VISIBLE);
            complainLayout.setVisibility(VISIBLE);
            SpannableStringBuilder builder = new SpannableStringBuilder(
                    "投诉状态: " + model.orderComplaintInfo.proxyPhoneStatusMsg);
            // The colour runs from index 5 to the end. That covers the space after the ASCII colon
            // and the whole status message, and leaves the four-character label and colon in the
            // default colour.
            builder.setSpan(new ForegroundColorSpan(0xFFF2263F), 5, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            complainText.setText(builder);
            complainText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Nav.from(getContext()).toUri(model.orderComplaintInfo.proxyPhoneStatusUrl);
                }
            });
        } else {
            complainLayout.setVisibility(GONE);
        }

    }

    /**
     * The block is gated on orderBasicInfo, but the order number and copy action use
     * model.orderId. Each time line below hides itself when its value is empty.
     */
    private void setOrderInfoList(OrderDetailInfo model) {
        if (model.orderBasicInfo != null) {
            orderInfoList.setVisibility(VISIBLE);
            orderNumText.setText("微店订单号：" + model.orderId);
            copyOrderText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtil2.copyToClipboard(model.orderId + "");
                    AppUtil2.showToast(getContext(), "已复制至粘贴板");
                    WDUT.commitClickEvent("order_copy");
                }
            });
            if (model.orderBasicInfo == null || TextUtils.isEmpty(model.orderBasicInfo.itemSnapShot)) {
                snapshotLayout.setVisibility(GONE);
            } else {
                snapshotLayout.setVisibility(VISIBLE);
                snapshotNameText.setText(model.orderBasicInfo.itemSnapShot);
                goToSnapshotText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Nav.from(getContext()).toUri(model.orderBasicInfo.itemSnapShotUrl);
                    }
                });
            }
            // setLabeledText hides empty fields, so a pending order that has only an add time
            // shows just that line.
            setLabeledText(orderRankText, "订单分类：", model.orderBasicInfo.orderTypeDesc);
            setLabeledText(orderPayPathText, "支付方式：", model.orderBasicInfo.payType);
            setLabeledText(orderSubmitTimeText, "下单时间：", model.orderBasicInfo.addTime);
            setLabeledText(orderPayTimeText, "付款时间：", model.orderBasicInfo.payTime);
            setLabeledText(orderDeliveryTimeText, "发货时间：", model.orderBasicInfo.shipTime);
            setLabeledText(orderCloseTimeText, "关闭时间：", model.orderBasicInfo.closeTime);
            setLabeledText(orderSuccessTimeText, "完成时间：", model.orderBasicInfo.successTime);
        } else {
            orderInfoList.setVisibility(GONE);
        }


    }

    /**
     * Hidden when there is no buyerInfo or when both the note and the weixin value are empty.
     * Otherwise each line hides itself when its own value is empty.
     */
    private void setBuyerMarker(OrderDetailInfo model) {
        if (model.buyerInfo == null || (TextUtils.isEmpty(model.buyerInfo.weixin) && TextUtils.isEmpty(model.buyerInfo.buyerNote))) {
            buyerMessageLayout.setVisibility(GONE);
        } else {
            buyerMessageLayout.setVisibility(VISIBLE);
            setLabeledText(buyerExtraMessageText, "买家备注：", model.buyerInfo.buyerNote);
            setLabeledText(buyerWxNumText, "买家微信号：", model.buyerInfo.weixin);
        }


    }

    /**
     * A non-null list shows the button bar. The first entry fills the left button and the second
     * the right one, and the right one is hidden when there is only one entry. A non-null but
     * empty list shows the bar without touching either button. Each button's layout must have a
     * TextView as its second child.
     */
    private void setLeftAndRightOperateButton(OrderDetailInfo model) {
        final List<ContactButton> contactButtons = model.contactButton;
        if (contactButtons != null) {
            operateContentLayout.setVisibility(VISIBLE);
            if (contactButtons.size() > 0) {
                ((TextView) operateLeftLayout.getChildAt(1)).setText(contactButtons.get(0).text);
                operateLeftIcon.load(contactButtons.get(0).iconUrl);
                operateLeftIcon.setAspectRatio(1f / WDBImageRadioUtils.getImageRatio(contactButtons.get(0).iconUrl, 0.56f));
                operateLeftLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleContactAction(contactButtons.get(0).url, model.orderId);
                    }
                });
                if (contactButtons.size() > 1) {
                    operateRightLayout.setVisibility(VISIBLE);
                    operateRightIcon.load(contactButtons.get(1).iconUrl);
                    operateRightIcon.setAspectRatio(1f / WDBImageRadioUtils.getImageRatio(contactButtons.get(1).iconUrl, 0.56f));
                    ((TextView) operateRightLayout.getChildAt(1)).setText(contactButtons.get(1).text);
                    operateRightLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleContactAction(contactButtons.get(1).url, model.orderId);
                        }
                    });
                } else {
                    operateRightLayout.setVisibility(GONE);
                }
            }
        } else {
            operateContentLayout.setVisibility(GONE);
        }

        // Only the first help button is used, and its url goes to HybridClient rather than Nav.
        final List<HelpButton> helpButton = model.helpButton;
        if (helpButton != null && helpButton.size() > 0 && helpButton.get(0) != null) {
            final HelpButton button = helpButton.get(0);
            helpBtnLayout.setVisibility(VISIBLE);
            helpBtnText.setText(button.text);
            helpBtnLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HybridClient.request(v.getContext(), button.url);
                }
            });
        } else {
            helpBtnLayout.setVisibility(GONE);
        }
    }

    /**
     * URLs whose path is "/order_service" are handled here by their identifier query value; every
     * other URL goes to Nav. For example, identifier=call_seller&phone=123 opens the dialer with
     * "tel:123". An identifier matching neither case does nothing.
     */
    private void handleContactAction(String url, String orderId) {
        String path = Urls.getPath(url);
        ArrayMap<String, String> params = Urls.getEncodeParams(url, true);
        if ("/order_service".equals(path)) {
            String identifier = params.get("identifier");
            switch (identifier) {
                case "contact_seller":
                    String shopId = params.get("shopId");
                    Map<String, String> map = new HashMap<>();
                    map.put("sid", shopId + "");
                    map.put("message_source_id", orderId);
                    map.put("message_source_type", "1");
                    WDBRoute.imChatDetail(getContext(), map, null);
                    WDUT.commitClickEvent("shop_contact");
                    break;
                // An empty phone skips the dial, and a failed start shows the dialing-failed
                // toast. The call event is logged in all of these cases.
                case "call_seller":
                    try {
                        String phone = params.get("phone");
                        if (!TextUtils.isEmpty(phone)) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                            getContext().startActivity(intent);
                        }
                    } catch (Exception e) {
                        ToastManager.appDefaultToast(getContext(), "无法进行拨号");
                    }
                    WDUT.commitClickEvent("shop_call");
                    break;
            }
        } else {
            Nav.from(getContext()).toUri(url);
        }
    }

    /**
     * The container is cleared because both bill builders add child views to it. A pre-order bill
     * takes precedence over a normal one, and with neither the section is hidden.
     */
    private void setPriceDetail(OrderDetailInfo model) {
        priceDetailLayout.removeAllViews();//this view will be setData by several different methods
        priceDetailLayout.setVisibility(VISIBLE);
        if (model.preOrderBill != null) {
            setPreBill(model);
        } else if (model.normalOrderBillInfo != null) {
            setNormalBill(model);
        } else {
            priceDetailLayout.setVisibility(GONE);
        }
    }

    /**
     * Builds a vertical column: one row per price entry, then totalPrice (the only row passed
     * true), then paySubtract, then a 15dp spacer. The payment row is added to priceDetailLayout
     * itself, below the column. Missing parts are skipped, but the spacer is always added.
     */
    private void setNormalBill(OrderDetailInfo model) {
        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.VERTICAL);
        priceDetailLayout.addView(ll);

        if (model.normalOrderBillInfo.price != null) {
            for (int j = 0; j < model.normalOrderBillInfo.price.size(); j++) {
                Price price = model.normalOrderBillInfo.price.get(j);
                OrderExemptionView exemptionView = OrderViewFactory.createExemptionView(getContext());
                exemptionView.setItem(price.name, price.amount, false);
                ll.addView(exemptionView);
            }
        }
        if (model.normalOrderBillInfo.totalPrice != null) {
            OrderExemptionView exemptionView = OrderViewFactory.createExemptionView(getContext());
            exemptionView.setItem(model.normalOrderBillInfo.totalPrice.name, model.normalOrderBillInfo.totalPrice.amount, true);
            ll.addView(exemptionView);
        }

        if (model.normalOrderBillInfo.paySubtract != null) {
            OrderExemptionView exemptionView = OrderViewFactory.createExemptionView(getContext());
            exemptionView.setItem(model.normalOrderBillInfo.paySubtract.name, model.normalOrderBillInfo.paySubtract.amount, false);
            ll.addView(exemptionView);
        }
        View emptyView = new View(getContext());
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 15f)));
        ll.addView(emptyView);

        if (model.normalOrderBillInfo.payment != null) {
            OrderTotalPriceView totalPriceView = OrderViewFactory.createTotalPriceView(getContext());
            totalPriceView.setItem(model.normalOrderBillInfo.payment.name, model.normalOrderBillInfo.payment.amount);
            priceDetailLayout.addView(totalPriceView);
        }
    }

    /**
     * Adds one vertical column per stage: its status row, an optional expiry line, the price rows
     * and an optional stage total. priceStage must be non-null, since setPriceDetail checks only
     * preOrderBill.
     */
    private void setPreBill(OrderDetailInfo model) {
        for (int i = 0; i < model.preOrderBill.priceStage.size(); i++) {
            LinearLayout ll = new LinearLayout(getContext());
            // The 15dp gaps go only between stages. With three stages the top/bottom padding is
            // 0/15, 15/15 and 15/0.
            ll.setPadding(0, i == 0 ? 0 : DensityUtil.dip2px(getContext(), 15f), 0, (i + 1 == model.preOrderBill.priceStage.size()) ? 0 : DensityUtil.dip2px(getContext(), 15f));
            ll.setOrientation(LinearLayout.VERTICAL);
            priceDetailLayout.addView(ll);

            PriceStage priceStage = model.preOrderBill.priceStage.get(i);
            //状态栏信息
            OrderStatusView statusView = OrderViewFactory.createStatusView(getContext());
            // A stage is marked current when its stage value equals currentStage.
            statusView.setStatus(priceStage.stageName, model.preOrderBill.currentStage == priceStage.stage);
            ll.addView(statusView);
            //过期时间信息
            if (!TextUtils.isEmpty(priceStage.expireTimeMsg)) {
                OrderExemptionView orderExemptionView = OrderViewFactory.createExemptionView(getContext());
                orderExemptionView.setItem(priceStage.expireTimeMsg, "", false);
                ll.addView(orderExemptionView);
            }
            if (priceStage.price != null) {
                for (int j = 0; j < priceStage.price.size(); j++) {
                    Price price = priceStage.price.get(j);
                    OrderExemptionView exemptionView = OrderViewFactory.createExemptionView(getContext());
                    exemptionView.setItem(price.name, price.amount, false);
                    ll.addView(exemptionView);
                }
            }
            //总价信息
            if (priceStage.stageAmount != null) {
                OrderTotalPriceView totalPriceView = OrderViewFactory.createTotalPriceView(getContext());
                totalPriceView.setItem(priceStage.stageAmount.name, priceStage.stageAmount.amount);
                ll.addView(totalPriceView);
            }
        }
    }

    /**
     * Requires both sellerInfo and itemInfo; without either, nothing in the section changes. The
     * item list is cleared and rebuilt, with regular items first and full-gift items after them.
     */
    private void setOrders(OrderDetailInfo model) {
        if (model.sellerInfo != null && model.itemInfo != null) {
            shopNameText.setText(model.sellerInfo.shopName);
            if (!TextUtils.isEmpty(model.sellerInfo.shopUrl)) {
                shopNameText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Nav.from(getContext()).toUri(model.sellerInfo.shopUrl);
                        WDUT.commitClickEvent("orderitem_toshop");
                    }
                });
                shopNameArrowImage.setVisibility(VISIBLE);
            } else {
                shopNameText.setOnClickListener(null);
                shopNameArrowImage.setVisibility(GONE);
            }
            shopLogoImage.setAspectRatio(1f / WDBImageRadioUtils.getImageRatio(model.sellerInfo.shopLogo, 1f));
            shopLogoImage.load(model.sellerInfo.shopLogo);
            commodityTotalLayout.removeAllViews();


            // Regular items pass their own icon list; gifts below pass null, and
            // createCommodityView also ignores icons for gifts.
            for (int i = 0; i < model.itemInfo.size(); i++) {
                ItemInfo orderItem = model.itemInfo.get(i);
                CommodityDetailView commodityDetailView = createCommodityView(orderItem.icons, orderItem, false);
                commodityTotalLayout.addView(commodityDetailView);
            }
            if ((model.fullGiftItems != null) && (!model.fullGiftItems.isEmpty())) {
                for (int i = 0; i < model.fullGiftItems.size(); i++) {
                    ItemInfo orderItem = model.fullGiftItems.get(i);
                    CommodityDetailView commodityDetailView = createCommodityView(null, orderItem, true);
                    commodityTotalLayout.addView(commodityDetailView);
                }
            }
        }

    }

    /**
     * Builds one item row. A gift uses headImg instead of img, shows no price, points or icon
     * tags, and on tap opens the goods-detail route instead of the item's url. Both kinds log the
     * same click event with the item id.
     */
    private CommodityDetailView createCommodityView(List<IconItem> icons, final ItemInfo model, final boolean isGift) {
        CommodityDetailView detailView = new CommodityDetailView(getContext());
        String imgUrl = isGift ? model.headImg : model.img;
        detailView.headImage.load(imgUrl);
        detailView.nameText.setText(model.itemName);
        detailView.skuTitleText.setText(model.itemSkuTitle);
        if (!TextUtils.isEmpty(model.price) && !isGift) {
            detailView.priceText.setText("￥" + model.price);
        }
        // Zero points hides the line; 20 points shows "+20积分".
        if (model.point != 0 && !isGift) {
            detailView.pointText.setVisibility(VISIBLE);
            detailView.pointText.setText("+" + model.point + "积分");
        } else {
            detailView.pointText.setVisibility(GONE);
        }
        if (icons == null || icons.isEmpty() || isGift) {
            detailView.iconTagsLayout.setVisibility(GONE);
        } else {
            detailView.iconTagsLayout.setVisibility(VISIBLE);
            addIconTags(detailView.iconTagsLayout, icons);
        }
        detailView.extraText.setVisibility(GONE);
        // A quantity of 2 reads "× 2". Zero leaves the text as the layout set it.
        if (model.quantity != 0) {
            detailView.quantityText.setText("× " + model.quantity);
        }
        if (!TextUtils.isEmpty(model.presellShipTime)) {
            detailView.presellShipText.setVisibility(VISIBLE);
            detailView.presellShipText.setText(model.presellShipTime);
        } else {
            detailView.presellShipText.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(model.deliverStatusDesc)) {
            detailView.deliverStatusText.setVisibility(VISIBLE);
            detailView.deliverStatusText.setText(model.deliverStatusDesc);
        } else {
            detailView.deliverStatusText.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(model.priceDesc)) {
            detailView.setPriceDescVisible(true);
            detailView.priceDescText.setText(model.priceDesc);
        } else {
            detailView.setPriceDescVisible(false);
        }
        if (model.itemSpec != null) {
            detailView.specText.setVisibility(VISIBLE);
            detailView.specText.setText(model.itemSpec.content);
            TouchUtil.expendTouchArea(detailView.specText, 50);
            detailView.specText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TipDescDialogFragment dialogFragment = new TipDescDialogFragment();
                    // Only the first tip is used for the dialog. Without tips it shows no text.
                    ItemInfo.Tip tip = CollectionUtil.isEmpty(model.itemSpec.tips) ? null : model.itemSpec.tips.get(0);
                    if (tip != null) {
                        dialogFragment.setDescText(tip.content);
                        dialogFragment.setTitleText(tip.title);
                    }
                    TipDescDialogFragment.showFragment(dialogFragment, getContext());
                }
            });
        } else {
            detailView.specText.setVisibility(GONE);
        }
        // The button row is cleared and rebuilt from v2ItemButton. Any one button with a bubble
        // text switches the whole row to the negative top margin.
        if (model.v2ItemButton != null && !model.v2ItemButton.isEmpty()) {
            boolean isBubble = false;
            detailView.buttonsLayout.setVisibility(VISIBLE);
            detailView.buttonsLayout.removeAllViews();
            for (int i = 0; i < model.v2ItemButton.size(); i++) {
                ItemButton itemButton = model.v2ItemButton.get(i);
                if (!TextUtils.isEmpty(itemButton.bubbleDesc)) {
                    isBubble = true;
                }
                detailView.buttonsLayout.addView(createItemButtonView(itemButton, detailView.buttonsLayout));
            }
            // The layout params must be margin params. Margins are -11dp with a bubble and 9dp
            // without.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) detailView.buttonsLayout.getLayoutParams();
            if (isBubble) {
                layoutParams.setMargins(0, DensityUtil.dip2px(getContext(), -11f), 0, 0);
            } else {
                layoutParams.setMargins(0, DensityUtil.dip2px(getContext(), 9f), 0, 0);
            }
        } else {
            detailView.buttonsLayout.setVisibility(GONE);
            detailView.buttonsLayout.removeAllViews();
        }
        if (!TextUtils.isEmpty(model.crossTaxDesc)) {
            detailView.crossTaxText.setVisibility(VISIBLE);
            detailView.crossTaxText.setText(model.crossTaxDesc);
        } else {
            detailView.crossTaxText.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(model.itemTips)) {
            detailView.itemTipsText.setVisibility(VISIBLE);
            detailView.itemTipsText.setText(model.itemTips);
            if (!TextUtils.isEmpty(model.itemTipsUrl)) {
                detailView.itemTipsText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Nav.from(getContext()).toUri(model.itemTipsUrl);
                    }
                });
                Drawable drawable = getResources().getDrawable(R.drawable.wdb_order_question_mark);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                detailView.itemTipsText.setCompoundDrawables(null, null, drawable, null);
            } else {
                detailView.setOnClickListener(null);
                detailView.itemTipsText.setCompoundDrawables(null, null, null, null);
            }
        } else {
            detailView.itemTipsText.setVisibility(GONE);
        }
        // giftDesc reuses presellShipText, so when both are present the gift text replaces the
        // presell ship time.
        if (!TextUtils.isEmpty(model.giftDesc)) {
            detailView.presellShipText.setVisibility(VISIBLE);
            detailView.presellShipText.setText(model.giftDesc);
        }
        // The whole row gets a listener, so taps that reach the row open the item or gift page.
        detailView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGift) {
                    Map<String, String> bundle = new HashMap<>();
                    bundle.put("product_id", model.itemId);
                    bundle.put("itemId", model.itemId);
                    WDBRoute.goodsDetail(getContext(), bundle);
                } else {
                    Nav.from(getContext()).toUri(model.url);
                }
                Map<String, Object> map = new HashMap<>();
                map.put("itemId", model.itemId);
                WDUT.commitClickEvent("orderitem_toitem", map);
            }
        });

        // The refund block shows only when there is at least one status. Null entries in the list
        // are skipped.
        if (model.refundInfo == null || model.refundInfo.refundStatusInfos == null || model.refundInfo.refundStatusInfos.size() <= 0) {
            detailView.refundLayout.setVisibility(GONE);
        } else {
            detailView.refundLayout.setVisibility(VISIBLE);
            final List<ItemInfo.RefundStatusInfo> refundStatusInfos = model.refundInfo.refundStatusInfos;
            for (int i = 0; i < refundStatusInfos.size(); i++) {
                final ItemInfo.RefundStatusInfo refundStatusInfo = refundStatusInfos.get(i);
                if (refundStatusInfo != null) {
                    View itemRefundView = createRefundItemView(refundStatusInfo, detailView.refundLayout);
                    detailView.refundLayout.addView(itemRefundView);
                }
            }
        }
        return detailView;
    }

    /**
     * Inflates with attachToRoot false; the caller adds the returned view. Finished refunds get
     * gray text and a gray arrow, and open ones get red text and a red arrow.
     */
    private View createRefundItemView(final ItemInfo.RefundStatusInfo refundStatusInfo, LinearLayout itemLayout) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.wdb_order_refund_item_layout, itemLayout, false);
        TextView priceText = itemView.findViewById(R.id.tv_refund_price);
        if (!TextUtils.isEmpty(refundStatusInfo.refundDesc)) {
            priceText.setVisibility(VISIBLE);
            priceText.setText(refundStatusInfo.refundDesc);
        } else {
            priceText.setVisibility(GONE);
        }
        TextView statusText = itemView.findViewById(R.id.tv_refund_status);
        // The arrow drawable is added only when there is a jump url; otherwise compound drawables
        // are cleared.
        if (refundStatusInfo.finish) {
            statusText.setTextColor(Color.parseColor("#999999"));
        } else {
            statusText.setTextColor(Color.parseColor("#FF1F50"));
        }
        statusText.setText(refundStatusInfo.refundStatus);
        if (!TextUtils.isEmpty(refundStatusInfo.refundStatusJumpAppUrl)) {
            if (refundStatusInfo.finish) {
                statusText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.wdb_order_commodity_refund_gray_arrow), null);
            } else {
                statusText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.wdb_order_commodity_refund_arrow), null);
            }
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HybridClient.request(v.getContext(), refundStatusInfo.refundStatusJumpAppUrl);
                }
            });
        } else {
            statusText.setCompoundDrawables(null, null, null, null);
            // An empty listener still makes the row clickable, so a tap on a refund row without a
            // url is consumed there and does not reach the item row's listener.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        return itemView;
    }

    /**
     * Adds up to four tags. A text tag takes precedence, an iconUrl becomes an image tag, and an
     * entry with neither is skipped. After each add the row may be trimmed so four tags do not
     * overflow the measured container width.
     */
    private void addIconTags(final LinearLayout iconTagsContainer, List<IconItem> icons) {
        if (tagLayoutParams == null) {
            final int tagHeight = DensityUtil.dip2px(getContext(), 14f);
            int tagMargin = DensityUtil.dip2px(getContext(), 3f);
            tagLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, tagHeight);
            tagLayoutParams.setMargins(0, 0, tagMargin, 0);
        }
        iconTagsContainer.removeAllViews();
        iconTagsContainer.setVisibility(VISIBLE);
        // The cap of four matches the count that fitIconsToWidth is called with, so the trim check
        // runs only once a row holds four tags.
        for (int i = 0; i < 4 && i < icons.size(); i++) {
            IconItem iconItem = icons.get(i);
            if (!TextUtils.isEmpty(iconItem.text)) {
                TextView tagView = new TextView(getContext());
                tagView.setTextSize(9);
                tagView.setText(iconItem.text);
                tagView.setTextColor(0xFFF2263F);
                tagView.setGravity(Gravity.CENTER);
                tagView.setIncludeFontPadding(false);
                tagView.setBackgroundResource(R.drawable.wdb_order_bg_order_item_tag);
                int dp3 = DensityUtil.dip2px(getContext(), 3f);
                tagView.setPadding(dp3, 0, dp3, 0);
                iconTagsContainer.addView(tagView, tagLayoutParams);
            } else if (!TextUtils.isEmpty(iconItem.iconUrl)) {
                WdImageView tagImageView = new WDImageView(getContext());
                tagImageView.enableAutoRatio(1f);
                tagImageView.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                tagImageView.load(iconItem.iconUrl);
                iconTagsContainer.addView(tagImageView, tagLayoutParams);
            }
            // While the width is unknown, each pass adds a one-shot layout listener that removes
            // itself, stores the container width in the shared static and runs the trim. Once the
            // width is known, the trim runs at once after the fourth child is added.
            if (containerWidth == 0) {
                iconTagsContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        iconTagsContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        containerWidth = iconTagsContainer.getWidth();
                        fitIconsToWidth(4, iconTagsContainer);
                    }
                });
            } else if (iconTagsContainer.getChildCount() == 4) {
                // measure(0, 0) is an UNSPECIFIED spec, so each tag measures to the width it wants
                // before the sum is compared.
                iconTagsContainer.measure(0, 0);
                fitIconsToWidth(4, iconTagsContainer);
            }
        }
    }

    /**
     * Acts only when the container holds exactly keepChildCount children. It sums each child's
     * measured width plus right margin and removes the last child when the sum reaches
     * containerWidth. For example, four tags of 60px plus 3px margin sum to 252, which removes the
     * fourth tag in a 240px container. At most one tag is removed per call.
     */
    private void fitIconsToWidth(int keepChildCount, final LinearLayout iconTagsContainer) {
        if (iconTagsContainer.getChildCount() == keepChildCount) {
            int totalWidth = 0;
            for (int i = 0; i < keepChildCount; i++) {
                totalWidth += (iconTagsContainer.getChildAt(i).getMeasuredWidth() + ((ViewGroup.MarginLayoutParams) iconTagsContainer.getChildAt(i).getLayoutParams()).rightMargin);
            }
            if (containerWidth <= totalWidth) {
                iconTagsContainer.removeViewAt(keepChildCount - 1);
            }
        }
    }

    /**
     * Inflated without attaching; the caller adds it. Each button gets a 3dp left margin so the
     * buttons sit apart.
     */
    private View createItemButtonView(final ItemButton model, LinearLayout parent) {
        View btnView = LayoutInflater.from(getContext()).inflate(R.layout.wdb_order_view_operator_btn, parent, false);
        TextView btnText = btnView.findViewById(R.id.tv_deal_commodity);
        TextView btnBubble = btnView.findViewById(R.id.tv_item_btn_tip);

        btnText.setText(model.text);
        btnText.setTextSize(13);
        // highLight equal to 1 gives red text on a red border; any other value gives dark text on
        // a gray border.
        btnText.setTextColor(model.highLight == 1 ? 0xFFF2263F : 0xFF333333);
        btnText.setBackgroundResource(model.highLight == 1 ? R.drawable.wdb_order_shape_red_border : R.drawable.wdb_order_shape_gray_border);
        btnText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DensityUtil.dip2px(getContext(), 3f), 0, 0, 0);
        btnView.setLayoutParams(layoutParams);
        btnText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Nav.from(getContext()).toUri(model.url);
                Map<String, Object> map = new HashMap<>();
                map.put("title", model.text);
                map.put("url", model.url);
                WDUT.commitClickEvent("orderitem_h5", map);
                // Each tap navigates, logs the title and url, and then posts "order_refresh"
                // through WDMessager.
                WDMessager.getInstance().post("order_refresh");
            }
        });
        if (!TextUtils.isEmpty(model.bubbleDesc)) {
            btnBubble.setVisibility(VISIBLE);
            btnBubble.setText(model.bubbleDesc);
        } else {
            btnBubble.setVisibility(GONE);
        }
        return btnView;
    }

    /**
     * Hidden when buyerInfo is missing or when both address and name are empty. The name and
     * address labels come from the model's nameDesc and addressDesc with a full-width colon, and
     * every line hides itself when its value is empty.
     */
    private void setReceivingInfo(OrderDetailInfo model) {
        if (model.buyerInfo == null || (TextUtils.isEmpty(model.buyerInfo.address) && TextUtils.isEmpty(model.buyerInfo.name))) {
            expressReceiverLayout.setVisibility(GONE);
            return;
        } else {
            expressReceiverLayout.setVisibility(VISIBLE);
        }
        // A null nameDesc still gives a label, because string concatenation turns it into the text
        // "null".
        setLabeledText(expressReceiverNameText, model.buyerInfo.nameDesc + "：", model.buyerInfo.name);
        setPlainText(expressReceiverTelephoneText, model.buyerInfo.telephone);
        setLabeledText(expressReceiverAddressText, model.buyerInfo.addressDesc + "：", model.buyerInfo.address);
        setLabeledText(expressReceiverTimeText, "配送时间：", model.orderBasicInfo == null ? null : model.orderBasicInfo.expectDeliveryTime);
        setLabeledText(crossTaxNameText, "身份证姓名：", model.buyerInfo.idCardName);
        setLabeledText(expressReceiverIdText, "身份证号：", model.buyerInfo.idCardNo);
        setLabeledText(expressReceiverBusinessTimeText, "营业时间：", model.buyerInfo.openTime);
        setLabeledText(subscribePickTimeText, "预约提货时间：", model.buyerInfo.subscribePickTime);
        setPlainText(zitiDescText, model.buyerInfo.tip);
    }

    /**
     * An empty or null value hides the view instead of showing the label alone. Label "支付方式：" with
     * value "X" shows "支付方式：X".
     */
    private void setLabeledText(TextView textView, String label, String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setVisibility(VISIBLE);
            textView.setText(label + text);
        } else {
            textView.setVisibility(GONE);
        }
    }

    private void setPlainText(TextView textView, String text) {
        setLabeledText(textView, "", text);
    }

    /**
     * expressType selects the layout: 0 hides the section, 1 and 4 use the normal tracking layout,
     * and 2, 3 and 5 use the custom layout. Any other value leaves the section visible with what
     * an earlier load put in it.
     */
    private void setLogisticsInfo(OrderDetailInfo model) {
        String infoText, date;
        if (model.logisticsInfo == null) {
            logisticsMessageLayout.setVisibility(GONE);
        } else {
            logisticsMessageLayout.setVisibility(VISIBLE);
            if (model.logisticsInfo.logisticRecentInfo != null) {
                infoText = model.logisticsInfo.logisticRecentInfo.text;
                date = model.logisticsInfo.logisticRecentInfo.time;
            } else {
                infoText = "";
                date = "";
            }
            // Type 1 shows the latest tracking text and time. Type 4 shows a fixed title with the
            // time and the delivery count text. Only type 3 shows the courier name, the number and
            // the custom tip.
            switch (model.logisticsInfo.expressType) {
                case 0:
                    //used to hide logistics info
                    logisticsMessageLayout.setVisibility(GONE);
                    break;
                case 1:
                    //普通物流发货后的信息
                    showNormalLogistics(infoText, date, "", model.logisticsInfo.expressUrl, model.logisticsInfo.distributor);
                    break;
                case 2:
                    showCustomLogistics("商家选择无需物流", "", false, model.logisticsInfo.distributor);
                    break;
                case 3:
                    showCustomLogistics("快递公司：" + model.logisticsInfo.expressName, "订单编号：" + model.logisticsInfo.expressNo, true, model.logisticsInfo.distributor);
                    break;
                case 4:
                    showNormalLogistics("已发货物流信息", date, model.logisticsInfo.deliverTimesDesc, model.logisticsInfo.expressUrl, model.logisticsInfo.distributor);
                    break;
                case 5:
                    showCustomLogistics("商家选择自行配送", "", false, model.logisticsInfo.distributor);
                    break;
            }
        }
    }

    /**
     * Switches to the custom layout and hides the tracking arrow with INVISIBLE, which keeps its
     * space. An empty numberText hides the number line.
     */
    private void showCustomLogistics(String infoText, String numberText, boolean showCustomTip, LogisticsInfo.Distributor model) {
        normalLogisticsLayout.setVisibility(GONE);
        customLogisticsLayout.setVisibility(VISIBLE);
        // No tracking page here, whatever an earlier load of normal logistics set.
        logisticsMessageLayout.setOnClickListener(null);
        setPlainText(customLogisticsNameText, infoText);
        setPlainText(customLogisticsNumberText, numberText);
        // The arrow stays INVISIBLE because the custom layout never links to a tracking page.
        logisticsArrowImage.setVisibility(View.INVISIBLE);
        customLogisticsTipText.setVisibility(showCustomTip ? VISIBLE : GONE);
        if (model != null) {
            customDistributorLayout.setVisibility(VISIBLE);
            customDistributorNameText.setText("配送骑手：" + model.name);
            customDistributorPhoneText.setText(model.phone);
            customDistributorLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialPhone(model.phone);
                }
            });
        } else {
            customDistributorLayout.setVisibility(GONE);
        }
    }

    /**
     * Switches to the normal layout. The whole logistics block opens the tracking url when one is
     * given, and the arrow is shown only in that case. Empty text or date lines hide themselves.
     */
    private void showNormalLogistics(String infoText, String date, String deliverTimesDesc, final String url, LogisticsInfo.Distributor model) {
        normalLogisticsLayout.setVisibility(VISIBLE);
        customLogisticsLayout.setVisibility(GONE);
        setPlainText(normalLogisticsInfoText, infoText);
        setPlainText(normalLogisticsDateText, date);
        // Set without the empty check, so an empty count clears the text but keeps the view.
        logisticsMessageNumText.setText(deliverTimesDesc);
        if (!TextUtils.isEmpty(url)) {
            logisticsMessageLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Nav.from(getContext()).toUri(url);
                    WDUT.commitClickEvent("order_log");
                }
            });
            logisticsArrowImage.setVisibility(VISIBLE);
        } else {
            logisticsMessageLayout.setOnClickListener(null);
            logisticsArrowImage.setVisibility(View.INVISIBLE);
        }
        if (model != null) {
            normalDistributorLayout.setVisibility(VISIBLE);
            normalDistributorNameText.setText("配送骑手：" + model.name);
            normalDistributorPhoneText.setText(model.phone);
            normalDistributorLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialPhone(model.phone);
                }
            });
        } else {
            normalDistributorLayout.setVisibility(GONE);
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; it does not place the call. Any
     * exception from starting it, such as no app handling the intent, shows the dialing-failed
     * toast.
     */
    public void dialPhone(String phone) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phone));
            getContext().startActivity(intent);
        } catch (Exception e) {
            ToastManager.appDefaultToast(getContext(), "无法进行拨号");
        }
    }

    /**
     * Returns without changing anything when the status block is missing, so an earlier status
     * stays on screen.
     */
    private void setTopStatus(OrderDetailInfo model) {
        if (model.orderBasicInfo == null || model.orderBasicInfo.statusDetailDesc == null) {
            return;
        }
        stateImage.load(model.orderBasicInfo.statusDetailDesc.iconUrl);
        stateImage.setAspectRatio(1f / WDBImageRadioUtils.getImageRatio(model.orderBasicInfo.statusDetailDesc.iconUrl, 1f));
        stateImage.setEnableAutoRatio(true);
        stateText.setText(model.orderBasicInfo.statusDetailDesc.title);

        String desc = model.orderBasicInfo.statusDetailDesc.desc;
        // For a period order with an expected delivery time, that time replaces the status desc.
        // Otherwise the desc is shown when present, and the line is hidden when there is neither.
        if (model.orderFlagInfo != null && model.orderFlagInfo.ifPeriodOrder
                && model.periodInfo != null && !TextUtils.isEmpty(model.periodInfo.periodExpectDeliveryTime)) {
            remainingTimeText.setVisibility(VISIBLE);
            remainingTimeText.setText(model.periodInfo.periodExpectDeliveryTime);
        } else if (!TextUtils.isEmpty(desc)) {
            remainingTimeText.setVisibility(VISIBLE);
            remainingTimeText.setText(desc);
        } else {
            remainingTimeText.setVisibility(GONE);
        }
    }

    public void setOnRetryListener(WDLoadingLayout.OnRetryListener listener) {
        this.retryListener = listener;
    }

    /**
     * Reads only the "orderDetailCybertron" entry and only the first item of its dataList.
     * sourceType "common" renders an image banner, "h5" renders a web view, and anything else or
     * any missing piece hides the view.
     */
    public void setADData(TransformerBehaviorResp model) {
        if (model == null || model.data == null) {
            adView.setVisibility(GONE);
            return;
        } else {
            // A missing key, an empty list, a null first item or a null renderDataJson each hide
            // the banner before sourceType is read.
            final TransformerResp.Data1 data1 = model.data.get("orderDetailCybertron");
            if (data1 == null || CollectionUtil.isEmpty(data1.dataList) ||
                    data1.dataList.get(0) == null || data1.dataList.get(0).renderDataJson == null) {
                adView.setVisibility(GONE);
                return;
            } else if ("common".equals(data1.dataList.get(0).renderDataJson.sourceType)) {
                adView.setVisibility(VISIBLE);
                // The side padding simplifies to screenWidth × 24 / 750 and the top padding to
                // screenWidth × 18 / 750. On a 1080px screen that gives 34px sides and 25px top
                // after truncation.
                int paddingLR = (int) (AppUtil.getScreenWidth(AppUtil.getAppContext()) * 48.0f / 750.0f / 2.0f);
                int paddingTop = (int) (AppUtil.getScreenWidth(AppUtil.getAppContext()) * 216.0f / 750.0f * 18.0f / 216.0f);
                adView.setPadding(paddingLR, paddingTop, paddingLR, 0);
                adView.renderImage(data1.dataList.get(0).renderImage, data1.dataList.get(0).redirectUrl);
                adView.setBannerClickListener(new BannerClickListener() {
                    @Override
                    public void onClick() {
                        Map<String, Object> map = new HashMap<>();
                        map.put("actionName", "rs_banner");
                        map.put("url", data1.dataList.get(0).redirectUrl);
                        if (!TextUtils.isEmpty(data1.dataList.get(0).materialId)) {
                            map.put("materialId", data1.dataList.get(0).materialId);
                        }
                        if (!TextUtils.isEmpty(data1.dataList.get(0).materialKey)) {
                            map.put("materialKey", data1.dataList.get(0).materialKey);
                        }
                        WDUT.commitClickEvent("orderBanner", map);
                    }
                });
                // For the image banner the 9dp bottom margin is set right away. The web-view
                // branch sets it only in onRenderSuccess.
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) adView.getLayoutParams();
                marginLayoutParams.bottomMargin = AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 9);
                adView.setLayoutParams(marginLayoutParams);
                // Logs an exposure event when the banner is bound, with the same actionName, url
                // and material fields that the click handler logs.
                TraceInfo.TraceBuilder builder = new TraceInfo.TraceBuilder();
                HashMap<String, Object> map = new HashMap<>();
                map.put("actionName", "rs_banner");
                map.put("url", data1.dataList.get(0).redirectUrl);
                if (!TextUtils.isEmpty(data1.dataList.get(0).materialId)) {
                    map.put("materialId", data1.dataList.get(0).materialId);
                }
                if (!TextUtils.isEmpty(data1.dataList.get(0).materialKey)) {
                    map.put("materialKey", data1.dataList.get(0).materialKey);
                }
                builder.setEventId(TransactionUtil.WD_UT_ITEM_EXPOSURE_EVENT_ID);
                builder.setPage("order_detail");
                builder.setArg1("orderBanner");
                builder.setArgs(map);
                WDUT.commitEvent(builder);
            } else if ("h5".equals(data1.dataList.get(0).renderDataJson.sourceType)) {
                adView.setVisibility(VISIBLE);
                adView.renderWebView(data1.dataList.get(0).redirectUrl);
                adView.setRenderWebViewListener(new RenderWebViewListener() {
                    @Override
                    public void onRenderSuccess() {
                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) adView.getLayoutParams();
                        marginLayoutParams.bottomMargin = AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 9);
                        adView.setLayoutParams(marginLayoutParams);
                    }
                });
            } else {
                adView.setVisibility(GONE);
                return;
            }
        }
    }

    /**
     * Statuses 0 and 10 give dark gray. Every other value, whether listed or not, falls into the
     * default and gives 0xFFCCCED4.
     */
    private int getStatusColor(int status) {
        int color;
        switch (status) {
            case 0:
            case 10:
                color = Color.DKGRAY;
                break;
            case 20:
            case 50:
            case 30:
            case 40:
            default:
                color = 0xFFCCCED4;
                break;
        }
        return color;
    }

    //二维码数据绑定
    public class QrCodeViewHolder extends RecyclerView.ViewHolder {
        /**
         * Both views come from the item layout inflated in createQrViewHolder: the code image and
         * the status stamp drawn over it.
         */
        ImageView qrCodeImage;
        ImageView statusImage;

        public QrCodeViewHolder(View itemView) {
            super(itemView);
            qrCodeImage = itemView.findViewById(R.id.qr_code_img);
            statusImage = itemView.findViewById(R.id.iv_qr_code_status);

        }
    }

    /**
     * A non-static inner class, so binding can call the outer view's createQrBitmap. The list it
     * holds is the same object the page callback reads and flags, not a copy.
     */
    public class QrCodeAdapter extends RecyclerView.Adapter<QrCodeViewHolder> {

        /**
         * Starts empty, so the pager shows no pages until setQrCodeDetails is called.
         */
        private List<EcodeInfo.QrCodeDetail> qrCodeDetails = new ArrayList<>();

        @Override
        public void onBindViewHolder(QrCodeViewHolder holder, int position) {
            bindQrViewHolder(holder, position);
        }

        @Override
        public QrCodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createQrViewHolder(parent, viewType);
        }

        public QrCodeViewHolder createQrViewHolder(ViewGroup parent, int viewType) {
            return new QrCodeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wdb_order_item_qr_layout, parent, false));
        }

        /**
         * Redraws the page's QR bitmap on each bind. Statuses 0 and 10 hide the stamp; 20, 30, 40
         * and 50 each show their own stamp drawable. A status outside these six cases leaves the
         * stamp view unchanged.
         */
        public void bindQrViewHolder(QrCodeViewHolder holder, int position) {
            holder.qrCodeImage.setImageBitmap(createQrBitmap(qrCodeDetails.get(position), holder.qrCodeImage));
            switch (qrCodeDetails.get(position).status) {
                case 0:
                case 10:
                    holder.statusImage.setVisibility(View.INVISIBLE);
                    break;
                case 20:
                    holder.statusImage.setImageResource(R.drawable.wdb_order_qr_refund);
                    holder.statusImage.setVisibility(View.VISIBLE);
                    break;
                case 50:
                    holder.statusImage.setImageResource(R.drawable.wdb_order_qr_used);
                    holder.statusImage.setVisibility(View.VISIBLE);
                    break;
                case 30:
                    holder.statusImage.setImageResource(R.drawable.wdb_order_qr_refunded);
                    holder.statusImage.setVisibility(View.VISIBLE);
                    break;
                case 40:
                    holder.statusImage.setImageResource(R.drawable.wdb_order_qr_invalid);
                    holder.statusImage.setVisibility(View.VISIBLE);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return qrCodeDetails.size();
        }

        /**
         * Replaces the list reference and rebinds all pages with notifyDataSetChanged.
         */
        public void setQrCodeDetails(List<EcodeInfo.QrCodeDetail> qrCodeDetails) {
            this.qrCodeDetails = qrCodeDetails;
            notifyDataSetChanged();
        }
    }

}
