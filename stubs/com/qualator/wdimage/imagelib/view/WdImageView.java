// Stand-in for the host's image view (com.qualator.wdimage): there is no network here, so load()
// keeps the URL (getImageUrl()) and shows a plain light-grey placeholder. It keeps the image
// view's aspect-ratio sizing: with a ratio (width / height) set, a side left free by the layout
// (wrap_content) follows the other side.
package com.qualator.wdimage.imagelib.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.facebook.drawee.drawable.ScalingUtils;

public class WdImageView extends AppCompatImageView {
    public static final int PLACEHOLDER_COLOR = 0xFFEEEEEE;

    private String imageUrl;
    /** width / height used for sizing; 0 means none. */
    private float aspectRatio;
    /** when true, a drawable with a known size decides the ratio; aspectRatio is the fallback. */
    private boolean autoRatio;

    public WdImageView(Context context) {
        super(context);
    }

    public WdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WdImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void load(String url) {
        imageUrl = url;
        setImageDrawable(new ColorDrawable(PLACEHOLDER_COLOR));
    }

    public void showImgWithUri(String url) {
        load(url);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** Sizes the view from the image's own shape once known, and from {@code ratio} (width / height) until then. */
    public void enableAutoRatio(float ratio) {
        autoRatio = true;
        setWidthHeightRatio(ratio);
    }

    public void setActualImageScaleType(ScalingUtils.ScaleType scaleType) {
        if (scaleType != null) {
            setScaleType(scaleType.toImageViewScaleType());
        }
    }

    protected void setAutoRatio(boolean enabled) {
        autoRatio = enabled;
        requestLayout();
    }

    protected void setWidthHeightRatio(float widthOverHeight) {
        aspectRatio = widthOverHeight;
        requestLayout();
    }

    /** The ratio (width / height) in force now, 0 when the view is sized by its layout alone. */
    public float getCurrentRatio() {
        Drawable d = getDrawable();
        if (autoRatio && d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            return d.getIntrinsicWidth() / (float) d.getIntrinsicHeight();
        }
        // With auto ratio and no image of known size yet, the placeholder stays square.
        return autoRatio && aspectRatio <= 0 ? 1f : aspectRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float ratio = getCurrentRatio();
        if (ratio <= 0) {
            return;
        }
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        if (wMode == MeasureSpec.EXACTLY && hMode != MeasureSpec.EXACTLY) {
            int w = getMeasuredWidth();
            int h = Math.round((w - getPaddingLeft() - getPaddingRight()) / ratio) + getPaddingTop() + getPaddingBottom();
            if (hMode == MeasureSpec.AT_MOST) {
                h = Math.min(h, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(w, h);
        } else if (hMode == MeasureSpec.EXACTLY && wMode != MeasureSpec.EXACTLY) {
            int h = getMeasuredHeight();
            int w = Math.round((h - getPaddingTop() - getPaddingBottom()) * ratio) + getPaddingLeft() + getPaddingRight();
            if (wMode == MeasureSpec.AT_MOST) {
                w = Math.min(w, MeasureSpec.getSize(widthMeasureSpec));
            }
            setMeasuredDimension(w, h);
        }
    }
}
