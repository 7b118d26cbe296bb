/*
 * A LinearLayout that inflates its own layout into itself when constructed and lets callers show
 * or hide one recommendation section inside it.
 */
package com.jalnelix.android.wdb.order.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jalnelix.android.wdb.order.R;

public class NoOrderView extends LinearLayout {
    private View recommendView;

    public NoOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NoOrderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Both constructors run this, so recommendView is set before setRecommendVisible can be
     * called.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.wdb_order_view_no_order, this);

        recommendView = findViewById(R.id.ll_recommend);
    }

    /**
     * Takes a View visibility constant such as View.GONE.
     */
    public void setRecommendVisible(int visibility) {
        recommendView.setVisibility(visibility);
    }
}
