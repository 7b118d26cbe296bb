/*
 * A list row holder that adds one thing to its base: it sends taps on the whole row to a listener
 * the caller supplies.
 */
package order.holder;

import android.view.View;

import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

public class ClickableViewHolder extends BaseViewHolder {

    public ClickableViewHolder(View itemView) {
        super(itemView);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        itemView.setOnClickListener(clickListener);
    }
}
