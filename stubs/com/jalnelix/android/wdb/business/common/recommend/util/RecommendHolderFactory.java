// Stand-in for the host's recommend library: maps the feed's server view types to list view types
// and builds and binds the card holders. Supported server types: 1 (plain item), 10006 (filter
// card), 10007 (coupon card). Adapter view types are 0x20000000 + server type, clear of the
// order list's own card codes.
package com.jalnelix.android.wdb.business.common.recommend.util;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.jalnelix.android.wdb.business.common.recommend.holder.BaseRecommendViewHolder;
import com.jalnelix.android.wdb.business.common.recommend.holder.RecommendTextCardViewHolder;
import com.jalnelix.android.wdb.business.common.recommend.holder.StaggeredRecommendV1ViewHolder;
import com.jalnelix.android.wdb.business.common.recommend.model.response.RecommendItemModel;

import java.util.ArrayList;
import java.util.List;

public class RecommendHolderFactory {
    public static final int ITEM = 1;
    public static final int FILTER_CARD = 10006;
    public static final int COUPON_CARD = 10007;
    static final int CONVERT_BASE = 0x20000000;

    public final TypeConvert typeConvert = new TypeConvert();

    public static class TypeConvert {
        public boolean isSupportedServerType(int serverViewType) {
            return serverViewType == ITEM || serverViewType == FILTER_CARD || serverViewType == COUPON_CARD;
        }

        public boolean isRecommendType(RecommendItemModel model) {
            return model != null && isSupportedServerType(model.viewType);
        }

        public boolean isRecommendConvertType(int adapterViewType) {
            return adapterViewType > CONVERT_BASE && isSupportedServerType(adapterViewType - CONVERT_BASE);
        }

        public int typeConvert(int serverViewType) {
            return CONVERT_BASE + serverViewType;
        }

        public int toServerType(int adapterViewType) {
            return adapterViewType - CONVERT_BASE;
        }
    }

    public BaseRecommendViewHolder getViewHolder(int adapterViewType, ViewGroup parent, LayoutInflater inflater, String source) {
        if (!typeConvert.isRecommendConvertType(adapterViewType)) {
            throw new IllegalArgumentException("not a recommend view type: " + adapterViewType);
        }
        int serverType = typeConvert.toServerType(adapterViewType);
        if (serverType == ITEM) {
            return new StaggeredRecommendV1ViewHolder(parent, source);
        }
        return new RecommendTextCardViewHolder(parent, serverType, source);
    }

    public void setData(BaseRecommendViewHolder holder, RecommendItemModel model, boolean flag) {
        if (holder != null && model != null) {
            holder.bind(model, flag);
        }
    }

    /** A copy without null entries and without entries whose non-zero viewType has no holder; never null. */
    public <E extends RecommendItemModel> List<E> filterUnknownItem(List<E> items) {
        List<E> out = new ArrayList<>();
        if (items == null) {
            return out;
        }
        for (E item : items) {
            if (item != null && (item.viewType == 0 || typeConvert.isSupportedServerType(item.viewType))) {
                out.add(item);
            }
        }
        return out;
    }
}
