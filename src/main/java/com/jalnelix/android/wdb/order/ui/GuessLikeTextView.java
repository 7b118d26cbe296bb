/*
 * Text view that, when built from XML, reads one boolean flag and two dimension sizes from its
 * custom styleable into private fields.
 */
package com.jalnelix.android.wdb.order.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalnelix.android.wdb.order.R;

/**
 * With no AttributeSet, headSize and tailSize keep their 11 px defaults and headGone stays
 * false.
 */
public class GuessLikeTextView extends AppCompatTextView {

  /**
   * Taken from the HeadGone attribute, and false when that attribute is absent.
   */
  private boolean headGone;
  private int headSize = 11;
  private int tailSize = 11;

  public GuessLikeTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(attrs);
  }

  public GuessLikeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    readAttributes(attrs);
  }

  /**
   * Both constructors call this after super, so getContext is already available. A null set
   * returns early and keeps the field initializers.
   */
  private void readAttributes(AttributeSet attrs) {
    if (attrs == null) {
      return;
    }
    TypedArray typedArray = getContext()
        .obtainStyledAttributes(attrs, R.styleable.wdb_order_GuessLikeTextView);
    // The indices follow the attribute order of the wdb_order_GuessLikeTextView styleable.
    headGone = typedArray
        .getBoolean(R.styleable.wdb_order_GuessLikeTextView_wdb_order_guessLikePriceTextViewHeadGone, false);
    // getDimensionPixelSize turns a dp or sp value into whole pixels. The fallback 11 is already
    // in pixels, not dp.
    headSize = typedArray.getDimensionPixelSize(R.styleable.wdb_order_GuessLikeTextView_wdb_order_guessLikePriceTextViewHeadSize, 11);
    tailSize = typedArray.getDimensionPixelSize(R.styleable.wdb_order_GuessLikeTextView_wdb_order_guessLikePriceTextViewTailSize, 11);
  }

}
