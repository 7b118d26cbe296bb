// Stand-in for the host's price text (business.ui.text.WDPriceTextView): shows "¥" + price with
// the decimal part (and the currency sign) drawn smaller, plus "+N积分" when points are given.
package com.jalnelix.android.wdb.business.ui.text;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class WDPriceTextView extends AppCompatTextView {
    private static final float SMALL = 0.75f;

    public WDPriceTextView(Context context) {
        super(context);
    }

    public WDPriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WDPriceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showPriceText(String price) {
        showPriceText(price, null);
    }

    public void showPriceText(String price, String integral) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append("¥");
        sb.setSpan(new RelativeSizeSpan(SMALL), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        String p = price == null ? "" : price;
        int start = sb.length();
        sb.append(p);
        int dot = p.indexOf('.');
        if (dot >= 0) {
            sb.setSpan(new RelativeSizeSpan(SMALL), start + dot, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(integral)) {
            int s = sb.length();
            sb.append("+").append(integral).append("积分");
            sb.setSpan(new RelativeSizeSpan(SMALL), s, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(sb);
    }
}
