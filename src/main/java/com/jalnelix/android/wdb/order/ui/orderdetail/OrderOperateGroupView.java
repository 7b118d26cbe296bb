/*
 * Turns the order detail's buttons into the bottom bar. bindData filters and splits the buttons,
 * createButton builds each one in inline or popup style, showMorePopup lists the overflow, and
 * onButtonClick acts on the tapped button. The view stays hidden until bindData finds a usable
 * button. The bound order is kept so that a click can fall back to its pick-up code.
 */
package com.jalnelix.android.wdb.order.ui.orderdetail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.ProcessDialog;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.base.BaseDialogFragment;
import com.jalnelix.android.wdb.order.dialog.PickUpQRCodeDialogFragment;
import com.jalnelix.android.wdb.order.model.response.detail.OrderButton;
import com.jalnelix.android.wdb.order.model.response.detail.OrderDetailInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The order detail's bottom bar: the order's buttons (OrderDetailInfo.buttons), the last three
 * inline and the rest behind "更多". Type 1 shows the pick-up QR code, type 2 opens its page; a
 * page may change the order, so the detail is asked to reload ("order_refresh") when it is back.
 */
public class OrderOperateGroupView extends LinearLayout {
    private static final int MAX_INLINE = 3;
    private TextView moreView;
    private LinearLayout buttonsLayout;
    private OrderDetailInfo info;
    private ProcessDialog processDialog;
    private WDLoadingLayout.OnRetryListener retryListener;
    private PopupWindow morePopup;

    public OrderOperateGroupView(Context context) {
        super(context);
        init();
    }

    public OrderOperateGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.wdb_order_view_operate_group, this);
        moreView = findViewById(R.id.tv_more_operation);
        buttonsLayout = findViewById(R.id.order_detail_operate_ll);
        setVisibility(GONE);
    }

    public void setOnRetryListener(WDLoadingLayout.OnRetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public void bindData(OrderDetailInfo info, ProcessDialog processDialog) {
        this.info = info;
        this.processDialog = processDialog;
        // Old buttons are cleared first, so binding again replaces the bar rather than adding to
        // it.
        buttonsLayout.removeAllViews();
        List<OrderButton> buttons = new ArrayList<>();
        if (info != null && info.buttons != null) {
            for (OrderButton button : info.buttons) {
                // Null buttons and buttons without text are dropped before the split, so they
                // neither show nor count towards the inline three.
                if (button != null && !TextUtils.isEmpty(button.text)) {
                    buttons.add(button);
                }
            }
        }
        if (buttons.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // For example, five usable buttons give firstInline 5 − 3 = 2: buttons 2 to 4 go inline in
        // list order, and buttons 0 and 1 go behind the more entry. With three or fewer buttons,
        // firstInline is 0 and more is hidden.
        int firstInline = Math.max(0, buttons.size() - MAX_INLINE);
        for (int i = firstInline; i < buttons.size(); i++) {
            buttonsLayout.addView(createButton(buttons.get(i), false));
        }
        // subList is a view of the local list, which does not change after this point, so the
        // popup always lists the same buttons.
        final List<OrderButton> moreButtons = buttons.subList(0, firstInline);
        moreView.setVisibility(moreButtons.isEmpty() ? GONE : VISIBLE);
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMorePopup(v, moreButtons);
            }
        });
    }

    private TextView createButton(final OrderButton button, boolean inPopup) {
        TextView buttonView = new TextView(getContext());
        buttonView.setText(button.text);
        buttonView.setGravity(Gravity.CENTER);
        int dp12 = AppUtil.DensityUtil.dip2px(getContext(), 12);
        // Popup entries are plain dark text with 12dp padding on every side; inline buttons get a
        // bordered background, a style chosen by highLight, and a left margin.
        if (inPopup) {
            buttonView.setTextColor(0xFF333333);
            buttonView.setTextSize(13f);
            buttonView.setPadding(dp12, dp12, dp12, dp12);
        } else {
            // Only highLight 1 picks the red border and the highlight text style; any other value
            // gives the grey one.
            boolean highLight = button.highLight == 1;
            buttonView.setBackgroundResource(highLight ? R.drawable.wdb_order_shape_red_border : R.drawable.wdb_order_shape_gray_border);
            buttonView.setTextAppearance(getContext(), highLight ? R.style.wdb_order_btn_highlight_order_operation : R.style.wdb_order_btn_normal_order_operation);
            int dp6 = AppUtil.DensityUtil.dip2px(getContext(), 6);
            // Padding is set after the background because setting a background resource can
            // replace a view's padding with the drawable's.
            buttonView.setPadding(dp12, dp6, dp12, dp6);
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = AppUtil.DensityUtil.dip2px(getContext(), 9);
            buttonView.setLayoutParams(params);
        }
        buttonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup last shown is closed before acting, so it does not stay over the
                // dialog or page that the click opens.
                if (morePopup != null) {
                    morePopup.dismiss();
                }
                onButtonClick(button);
            }
        });
        return buttonView;
    }

    private void showMorePopup(View anchor, List<OrderButton> buttons) {
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        for (OrderButton button : buttons) {
            content.addView(createButton(button, true));
        }
        // A new content view and popup are built on every tap of more, replacing the stored
        // reference; focusable true lets the popup take touches and the back key.
        morePopup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that, with outside touches enabled, a tap outside closes
        // the popup.
        morePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        morePopup.setOutsideTouchable(true);
        morePopup.showAsDropDown(anchor);
    }

    private void onButtonClick(OrderButton button) {
        // Type 1 always opens the QR dialog, even without a url; any other type acts only when the
        // button has a url, and otherwise the click does nothing.
        if (button.type == 1) {
            // 查看二维码: the pick-up code of the order, from the button's ext when it has one.
            PickUpQRCodeDialogFragment dialogFragment = new PickUpQRCodeDialogFragment();
            dialogFragment.setDetailUrl(button.url);
            String code = info == null ? null : info.pickUpCode;
            // For example, with pickUpCode "A" and an ext whose puCode is empty, the code text is
            // "A" but the QR encodes ext.qrUrl; without an ext, both the text and the QR use "A".
            if (button.ext != null) {
                if (!TextUtils.isEmpty(button.ext.puCode)) {
                    code = button.ext.puCode;
                }
                dialogFragment.setUserName(button.ext.qrName);
                dialogFragment.setQrContent(button.ext.qrUrl);
            } else {
                dialogFragment.setQrContent(code);
            }
            dialogFragment.setCodeText(code);
            BaseDialogFragment.showFragment(dialogFragment, getContext());
            WDUT.commitClickEvent("order_detail_pickup_qr");
        } else if (!TextUtils.isEmpty(button.url)) {
            // 跳转h5链接
            HybridClient.request(getContext(), button.url);
            WDUT.commitClickEvent("order_detail_button");
            // Only the url branch posts the refresh; showing the QR code leaves the order as it
            // was.
            WDMessager.getInstance().post("order_refresh");
        }
    }
}
