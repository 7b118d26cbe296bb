// Stand-in for the host's recommend library: the text cards of the feed, built in code. Server
// viewType 10006 (filter card) lists the filter names; 10007 (coupon card) shows the coupon.
package com.jalnelix.android.wdb.business.common.recommend.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.wdb.business.common.recommend.model.response.RecommendItemModel;
import com.jalnelix.android.wdb.business.common.recommend.model.response.RecommendResp;
import com.jalnelix.android.wdb.business.common.recommend.util.RecommendHolderFactory;

import java.util.ArrayList;
import java.util.List;

public class RecommendTextCardViewHolder extends BaseRecommendViewHolder {
    public final int serverViewType;
    public final TextView textView;

    public RecommendTextCardViewHolder(ViewGroup parent, int serverViewType, String source) {
        super(new TextView(parent.getContext()), source);
        this.serverViewType = serverViewType;
        Context ctx = parent.getContext();
        int pad = (int) (10 * ctx.getResources().getDisplayMetrics().density);
        textView = (TextView) itemView;
        textView.setContentDescription("recommend_text_card");
        textView.setBackgroundColor(Color.WHITE);
        textView.setTextSize(14);
        textView.setTextColor(0xFF222222);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(pad, pad, pad, pad);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onBind(RecommendItemModel item) {
        textView.setText(describe(item));
    }

    static String describe(RecommendItemModel item) {
        List<String> parts = new ArrayList<>();
        if (item.viewType == RecommendHolderFactory.FILTER_CARD && item.filterList != null) {
            for (String name : item.filterList) {
                if (!TextUtils.isEmpty(name)) {
                    parts.add(name);
                }
            }
            return TextUtils.join("\n", parts);
        }
        RecommendResp.ItemCouponCard coupon = item.itemCouponCard;
        if (coupon != null) {
            if (coupon.amount > 0) {
                parts.add(StaggeredRecommendV1ViewHolder.formatCents(coupon.amount));
            }
            if (!TextUtils.isEmpty(coupon.title)) {
                parts.add(coupon.title);
            }
            if (!TextUtils.isEmpty(coupon.couponDesc)) {
                parts.add(coupon.couponDesc);
            }
        }
        return TextUtils.join("\n", parts);
    }
}
