/*
 * Tab badge: inflates a layout holding a title, a count label and an indicator, and exposes them
 * as public fields. setCount hides or caps the count label, and setSelected restyles the title and
 * shows the indicator only when selected.
 */
package com.jalnelix.android.wdb.order.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalnelix.android.wdb.order.R;

public class BadgeView extends FrameLayout {

  public TextView titleView;
  public TextView numberView;
  public TextView tabIndicatorView;

  private final int normalColor = 0xFF999999;
  private final int selectedColor = 0xFF333333;

  public BadgeView(Context context) {
    super(context);
    initViews();
  }


  public BadgeView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  private void initViews() {
    LayoutInflater.from(getContext())
        .inflate(R.layout.wdb_order_badge_view, this);

    titleView = findViewById(R.id.title_tv);
    numberView = findViewById(R.id.number_tv);
    // The count starts hidden until setCount is called with a nonzero value.
    numberView.setVisibility(GONE);
    tabIndicatorView = findViewById(R.id.tab_indicator);
  }


  /**
   * Zero hides the label and anything above 99 shows the capped text, so 150 becomes 99+. Any
   * other value, including a negative one, is shown as its decimal text.
   */
  public void setCount(Integer count){
    if (count == 0) {
      numberView.setVisibility(View.GONE);
    } else if (count > 99){
      numberView.setVisibility(View.VISIBLE);
      numberView.setText("99+");
    } else {
      numberView.setVisibility(View.VISIBLE);
      numberView.setText(count + "");
    }
  }

  public void setTitle(CharSequence title) {
    titleView.setText(title);
  }

  @Override
  public void setSelected(boolean selected) {
    titleView.getPaint().setFakeBoldText(selected);
    titleView.setTextColor(selected ? selectedColor : normalColor);
    // An unselected tab hides the indicator with INVISIBLE, not GONE, so the indicator keeps its
    // layout space in both states.
    tabIndicatorView.setVisibility(selected ? VISIBLE : INVISIBLE);
  }

}
