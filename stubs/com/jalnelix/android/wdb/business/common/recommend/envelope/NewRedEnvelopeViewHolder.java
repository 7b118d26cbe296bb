// Stand-in for the host's red-envelope card (recommend.envelope): there is no red-envelope service
// here, so the card has no content: its view is GONE with zero height, which makes the order list
// drop the card.
package com.jalnelix.android.wdb.business.common.recommend.envelope;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

public class NewRedEnvelopeViewHolder extends BaseViewHolder {
    private String scene;
    private View.OnClickListener onClickListener;

    public NewRedEnvelopeViewHolder(ViewGroup parent, LayoutInflater inflater) {
        super(new View(parent.getContext()));
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        itemView.setVisibility(View.GONE);
    }

    /** Looks up the red envelope for {@code scene}; none exists here, so the card stays hidden. */
    public void load(String scene, View.OnClickListener onClick) {
        this.scene = scene;
        this.onClickListener = onClick;
        itemView.setVisibility(View.GONE);
    }

    public String getScene() {
        return scene;
    }
}
