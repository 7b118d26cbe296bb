// Stand-in for the host's recommend library: the plain item card of the two-column feed (server
// viewType 1), built in code: picture, title and price; a tap opens the item page.
package com.jalnelix.android.wdb.business.common.recommend.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.jalnelix.android.wdb.business.common.recommend.model.response.RecommendItemModel;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class StaggeredRecommendV1ViewHolder extends BaseRecommendViewHolder {
    /** Set from the feed response: when (and until when) similar items may be offered. */
    public static long showSimilarRecommendLimitTime;
    public static long showSimilarRecommendMaxLimitTime;

    public final WdImageView imageView;
    public final TextView titleView;
    public final TextView priceView;

    public StaggeredRecommendV1ViewHolder(ViewGroup parent, String source) {
        super(new LinearLayout(parent.getContext()), source);
        Context ctx = parent.getContext();
        float d = ctx.getResources().getDisplayMetrics().density;
        LinearLayout root = (LinearLayout) itemView;
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        imageView = new WdImageView(ctx);
        imageView.setContentDescription("recommend_image");
        imageView.enableAutoRatio(1f);
        imageView.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        root.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int pad = (int) (8 * d);
        titleView = new TextView(ctx);
        titleView.setContentDescription("recommend_title");
        titleView.setTextSize(13);
        titleView.setTextColor(0xFF222222);
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setPadding(pad, pad, pad, 0);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        priceView = new TextView(ctx);
        priceView.setContentDescription("recommend_price");
        priceView.setTextSize(15);
        priceView.setTextColor(0xFFF2263F);
        priceView.setPadding(pad, pad / 2, pad, pad);
        root.addView(priceView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        root.setOnClickListener(v -> {
            RecommendItemModel item = model;
            if (item == null || TextUtils.isEmpty(item.itemId)) {
                return;
            }
            Map<String, Object> params = new HashMap<>();
            params.put("itemId", item.itemId);
            if (!TextUtils.isEmpty(item.adsk)) {
                params.put("adsk", item.adsk);
            }
            if (!TextUtils.isEmpty(item.spoor)) {
                params.put("spoor", item.spoor);
            }
            WDBRoute.goodsDetail(v.getContext(), params);
        });
    }

    @Override
    protected void onBind(RecommendItemModel item) {
        imageView.load(item.itemMainPic);
        titleView.setText(item.itemName);
        priceView.setText(formatCents(item.itemPrice));
    }

    /** 1990 -> "¥19.90" */
    public static String formatCents(long cents) {
        String sign = cents < 0 ? "-" : "";
        long abs = Math.abs(cents);
        return String.format(Locale.US, "¥%s%d.%02d", sign, abs / 100, abs % 100);
    }
}
