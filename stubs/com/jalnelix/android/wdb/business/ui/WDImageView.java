// Stand-in for the host's business image view (business.ui.WDImageView): the plain WdImageView
// plus a fixed aspect ratio, width / height as in the image library the host builds on (callers
// pass 1 / WDBImageRadioUtils.getImageRatio, which is height / width), applied in onMeasure as
// height = width / ratio; and the auto-ratio switch (a drawable of known size then decides).
package com.jalnelix.android.wdb.business.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.qualator.wdimage.imagelib.view.WdImageView;

public class WDImageView extends WdImageView {
    private float aspectRatio;

    public WDImageView(Context context) {
        super(context);
    }

    public WDImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WDImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void load(String url) {
        super.load(url);
    }

    public void setEnableAutoRatio(boolean enable) {
        setAutoRatio(enable);
    }

    /** width / height; 0 or less removes the ratio. */
    public void setAspectRatio(float ratio) {
        aspectRatio = ratio;
        setWidthHeightRatio(ratio > 0 && !Float.isInfinite(ratio) ? ratio : 0f);
    }

    public float getAspectRatio() {
        return aspectRatio;
    }
}
