// Stand-in for the host's operation-slot view (business.common.transformers): a FrameLayout,
// usable in XML, that renders one slot. renderImage shows an image banner (a WdImageView,
// content description "transformer_banner") whose tap opens the link through Nav and then tells
// the BannerClickListener. renderWebView stands in for the host's web container: it shows the
// page URL in a TextView ("transformer_web"; a tap opens the URL through Nav) and reports
// onRenderSuccess on the main looper.
package com.jalnelix.android.wdb.business.common.transformers.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.fenvolin.nav.Nav;
import com.jalnelix.android.wdb.business.common.transformers.listener.BannerClickListener;
import com.jalnelix.android.wdb.business.common.transformers.listener.RenderWebViewListener;
import com.qualator.wdimage.imagelib.view.WdImageView;

public class TransformerADView extends FrameLayout {
    /** width / height of a banner until the image's own size is known */
    public static final float BANNER_RATIO = 750f / 180f;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BannerClickListener bannerClickListener;
    private RenderWebViewListener renderWebViewListener;
    private String imageUrl;
    private String redirectUrl;
    private String webUrl;

    public TransformerADView(Context context) {
        super(context);
    }

    public TransformerADView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransformerADView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void renderImage(String image, String url) {
        removeAllViews();
        imageUrl = image;
        redirectUrl = url;
        webUrl = null;
        WdImageView banner = new WdImageView(getContext());
        banner.setContentDescription("transformer_banner");
        banner.enableAutoRatio(BANNER_RATIO);
        banner.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        banner.load(image);
        banner.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(redirectUrl)) {
                Nav.from(getContext()).toUri(redirectUrl);
            }
            if (bannerClickListener != null) {
                bannerClickListener.onClick();
            }
        });
        addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void renderWebView(final String url) {
        removeAllViews();
        imageUrl = null;
        redirectUrl = null;
        webUrl = url;
        TextView page = new TextView(getContext());
        page.setContentDescription("transformer_web");
        page.setText(url);
        page.setTextSize(12);
        page.setTextColor(0xFF666666);
        page.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(url)) {
                Nav.from(getContext()).toUri(url);
            }
        });
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mainHandler.post(() -> {
            if (url != null && url.equals(webUrl) && renderWebViewListener != null) {
                renderWebViewListener.onRenderSuccess();
            }
        });
    }

    public void setBannerClickListener(BannerClickListener listener) {
        bannerClickListener = listener;
    }

    public void setRenderWebViewListener(RenderWebViewListener listener) {
        renderWebViewListener = listener;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }
}
