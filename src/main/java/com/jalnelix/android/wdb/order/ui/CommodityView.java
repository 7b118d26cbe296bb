/*
 * Commodity row: inflates a product layout into this LinearLayout and binds its image, text and
 * container children to public fields, which callers fill in directly. Its only behavior of its
 * own is the price-description label, which starts hidden and is switched through
 * setPriceDescVisible.
 */
package com.jalnelix.android.wdb.order.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.android.wdb.order.R;
import com.qualator.wdimage.imagelib.view.WdImageView;

public class CommodityView extends LinearLayout {

    public WdImageView iconView;
    public TextView nameView;
    public TextView skuView;
    public TextView priceView;
    public TextView originalPriceView;
    public TextView priceDescView;
    public TextView statusView;
    public TextView numView;
    public TextView deliveryTimeTipsView;
    public TextView weightDescView;
    public LinearLayout tagsLayout;
    public TextView integralView;
    public LinearLayout periodBuyLayout;
    public TextView periodTagView;
    public TextView periodDeliveryTimeView;

    public CommodityView(Context context) {
        super(context);
        initViews();
    }

    public CommodityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CommodityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * All three constructors call this, so every field is set before a caller can use the view. If
     * an id is missing from the inflated layout, findViewById returns null and that field stays
     * null.
     */
    private void initViews() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.wdb_order_view_commodity, this);

        iconView =  findViewById(R.id.wdiv_icon);
        statusView =  findViewById(R.id.tv_status);
        nameView =  findViewById(R.id.tv_name);
        skuView =  findViewById(R.id.tv_sku);
        priceView =  findViewById(R.id.tv_price);
        integralView =  findViewById(R.id.tv_integral);
        originalPriceView =  findViewById(R.id.tv_original_price);
        numView =  findViewById(R.id.tv_num);
        tagsLayout =  findViewById(R.id.ll_tags);
        deliveryTimeTipsView =  findViewById(R.id.tv_delivery_time_tips);
        weightDescView =  findViewById(R.id.tv_weight_desc);
        priceDescView =  findViewById(R.id.tv_price_desc);
        periodBuyLayout = findViewById(R.id.ll_period_buy);
        periodTagView = findViewById(R.id.tv_period_tag);
        periodDeliveryTimeView = findViewById(R.id.tv_period_delivery_time);
        // Hidden by default, so the description appears only when a caller turns it on.
        setPriceDescVisible(false);

    }

    /**
     * GONE rather than INVISIBLE, so a hidden description takes no space in the row.
     */
    public void setPriceDescVisible(boolean visible){
        priceDescView.setVisibility(visible ? VISIBLE : GONE);
    }

}
