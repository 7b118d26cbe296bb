/*
 * Shows one recommendation group row: the group image, the type as its title, the recommendation
 * reason and a button label. Tapping anywhere on the row opens the group's subPageUrl through Nav
 * and then logs a "recitem_more" click event.
 */
package com.jalnelix.android.wdb.order.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.model.response.RecommendItemModel;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;

public class GuessLikeGroupHolder extends BaseViewHolder {

    private WdImageView mItemImg;
    private TextView    mTvName;
    private TextView    mTvDesc;
    private TextView    mTvSeeMore;

    public GuessLikeGroupHolder(View v) {
        super(v);
        mItemImg = (WdImageView) itemView.findViewById(R.id.item_img);
        mTvName = (TextView) itemView.findViewById(R.id.tv_name);
        mTvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
        mTvSeeMore = (TextView) itemView.findViewById(R.id.tv_see_more);
    }

    public void setData(final RecommendItemModel itemModel) {
        mItemImg.load(itemModel.itemMainPic);
        mTvName.setText(itemModel.type);
        mTvDesc.setText(itemModel.recReason);
        mTvSeeMore.setText(itemModel.btnName);
        // The listener is replaced on every setData, so a tap always uses the model from the most
        // recent bind.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Nav.from(itemView.getContext()).toUri(itemModel.subPageUrl);
                commitEvent(itemModel);
            }
        });
    }

    /**
     * Builds the tracking parameters: sellerId is sent under the key shopId and type under
     * clusterName, alongside itemId and spoor.
     */
    private void commitEvent(RecommendItemModel itemModel) {
        HashMap<String, String> params = new HashMap<String, String>(2);
        params.put("itemId", itemModel.itemId);
        params.put("spoor", itemModel.spoor);
        params.put("shopId", itemModel.sellerId);
        params.put("clusterName", itemModel.type);
        WDUT.commitClickEvent("recitem_more", params);
    }
}
