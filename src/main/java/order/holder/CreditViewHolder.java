/*
 * Shows a credit balance and what it is worth in cash in a list row, and opens a page when the
 * spend button is tapped. The constructor looks up both views once and keeps the row's Context.
 * bind fills the text and sets the button's click handler, so the button does nothing until bind
 * has run.
 */
package order.holder;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.model.response.VpointInfoResponse;
import com.jalnelix.android.wdb.route.RouteUtils;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

public class CreditViewHolder extends BaseViewHolder {

    /**
     * Taken from the row view in the constructor and used later by the click handler to start the
     * route.
     */
    private Context context;

    private TextView creditContentView;
    private Button spendButton;

    public CreditViewHolder(View itemView) {
        super(itemView);

        creditContentView = (TextView) itemView.findViewById(R.id.txt_show_credit_content);
        spendButton = (Button) itemView.findViewById(R.id.button_show_credit_spend);

        context = itemView.getContext();

    }

    public void bind(final VpointInfoResponse response) {
        // Each value is appended to an empty string, so the format always gets a String whatever
        // getVpoint and getDeduction return. Html.fromHtml then turns the font and b tags into
        // spans, so only the two numbers show colored and bold.
        String parsedText = String.format("<html><body>你有 <font color=\"#BD8543\" ><b>%1$s</b></font> 积分，大约可抵 <font color=\"#BD8543\"><b>%2$s</b></font> 元</body></html>",
                response.getVpoint() + "", response.getDeduction() + "");
        creditContentView.setText(Html.fromHtml(parsedText));
        spendButton.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     // The weex address gets a downgradeUrl query added with "?", so it must not
                     // already carry a query string. The fallback address is encoded, so its own
                     // query stays inside downgradeUrl.
                     RouteUtils.route(context, response.getWeex() + "?downgradeUrl=" + Uri.encode(response.getUrl()));
                 }
             });

    }
}
