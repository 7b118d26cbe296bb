/*
 * Inflates one fixed layout into itself and exposes its sub-views as public fields, so the owner
 * writes texts, images and visibility straight into them. Its only behaviour of its own is hiding
 * the price description. Both constructors end in initViews, so the fields are set before any
 * caller can use the view.
 */
package com.jalnelix.android.wdb.order.ui.orderdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.android.wdb.order.R;
import com.qualator.wdimage.imagelib.view.WdImageView;

/**
 * One commodity row of the order detail, the detail counterpart of ui.CommodityView. OrderDetailView
 * fills the fields directly.
 */
public class CommodityDetailView extends LinearLayout {

    /**
     * Each field is filled once in initViews by id lookup; an id missing from the layout would
     * leave its field null.
     */
    public WdImageView headImage;
    public TextView nameText;
    public TextView skuTitleText;
    public TextView priceText;
    public TextView pointText;
    public LinearLayout iconTagsLayout;
    public TextView extraText;
    public TextView quantityText;
    public TextView presellShipText;
    public TextView deliverStatusText;
    public TextView priceDescText;
    public TextView specText;
    public TextView crossTaxText;
    public TextView itemTipsText;
    public LinearLayout buttonsLayout;
    public LinearLayout refundLayout;

    public CommodityDetailView(Context context) {
        super(context);
        initViews();
    }

    public CommodityDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        // Inflating with this as the root, and attaching, makes the layout's views children of
        // this vertical LinearLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.wdb_order_view_commodity_detail, this);
        headImage = findViewById(R.id.wdiv_icon);
        nameText = findViewById(R.id.tv_name);
        skuTitleText = findViewById(R.id.tv_sku);
        priceText = findViewById(R.id.tv_price);
        pointText = findViewById(R.id.tv_integral);
        iconTagsLayout = findViewById(R.id.ll_tags);
        extraText = findViewById(R.id.tv_item_desc);
        quantityText = findViewById(R.id.tv_num);
        presellShipText = findViewById(R.id.tv_delivery_time);
        deliverStatusText = findViewById(R.id.tv_status);
        priceDescText = findViewById(R.id.tv_price_desc);
        specText = findViewById(R.id.tv_weight_desc);
        crossTaxText = findViewById(R.id.tv_cross_tax);
        itemTipsText = findViewById(R.id.tv_delivery_time_tips);
        buttonsLayout = findViewById(R.id.buttons_content);
        refundLayout = findViewById(R.id.ll_commodity_refund);
        // As on the list row, the price description shows only when the caller asks for it.
        setPriceDescVisible(false);
    }

    public void setPriceDescVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden description takes no room in the row.
        priceDescText.setVisibility(visible ? VISIBLE : GONE);
    }
}
