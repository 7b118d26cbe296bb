/*
 * Shows the row for an empty list. The constructor looks up the icon and the text view once, and
 * each bind puts the fixed empty-order icon beside the given description.
 */
package order.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelix.android.wdb.business.ui.WDErrorIcon;
import com.jalnelix.android.wdb.order.R;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

public class EmptyStateViewHolder extends BaseViewHolder {

    private ImageView emptyIcon;
    private TextView emptyText;

    public EmptyStateViewHolder(View itemView) {
        super(itemView);
        emptyIcon = (ImageView) itemView.findViewById(R.id.des_iv);
        emptyText = (TextView) itemView.findViewById(R.id.des_tv);
    }

    /**
     * Relies on both views found in the constructor; only the text changes between calls, and the
     * icon is the same every time.
     */
    public void bindDescription(String des) {
        emptyIcon.setImageResource(WDErrorIcon.emptyOrder);
        emptyText.setText(des);
    }
}
