/*
 * Order card: inflates its layout into this FrameLayout and exposes the head image, title, gift
 * label, evaluate link and button container as public fields for callers to fill.
 */
package com.jalnelix.android.wdb.order.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.android.wdb.business.ui.WDImageView;
import com.jalnelix.android.wdb.order.R;

public class EvaluatedOrderView extends FrameLayout {

  public WDImageView headImageView;
  public TextView titleView;
  public TextView giftView;
  public TextView gotoEvaluateView;
  public LinearLayout buttonsLayout;

  public EvaluatedOrderView(Context context) {
    super(context);
    initViews();
  }


  public EvaluatedOrderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  public EvaluatedOrderView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  /**
   * Every constructor calls this, so the fields are ready right after construction. If an id is
   * missing from the layout, its field stays null.
   */
  private void initViews() {
    LayoutInflater.from(getContext()).inflate(R.layout.wdb_order_evaluated_order_view, this);

    headImageView = findViewById(R.id.item_head_wdiv);
    titleView = findViewById(R.id.order_item_title_tv);
    giftView = findViewById(R.id.evalute_gift_tv);
    gotoEvaluateView = findViewById(R.id.goto_evalute_tv);
    buttonsLayout = findViewById(R.id.buttons_content);
  }

}
