// Stand-in for the host's recommend library: the base of the feed's card holders.
package com.jalnelix.android.wdb.business.common.recommend.holder;

import android.view.View;

import com.jalnelix.android.wdb.business.common.recommend.model.response.RecommendItemModel;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

public abstract class BaseRecommendViewHolder extends BaseViewHolder {
    /** the page's feed tag, e.g. "wd_order" */
    public final String source;
    protected RecommendItemModel model;

    public BaseRecommendViewHolder(View itemView, String source) {
        super(itemView);
        this.source = source;
    }

    public RecommendItemModel getModel() {
        return model;
    }

    /** {@code flag} is the factory's setData flag; these holders bind the same either way. */
    public void bind(RecommendItemModel item, boolean flag) {
        this.model = item;
        onBind(item);
    }

    protected abstract void onBind(RecommendItemModel item);
}
