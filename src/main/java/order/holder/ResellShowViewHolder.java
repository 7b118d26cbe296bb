/*
 * Shows a promotion banner row: an optional icon, a title whose highlight substring is colored, a
 * content line and a button label. The click listener is attached once in the constructor and
 * reads the response field that bind sets, so bind must run before the row is tapped. A tap opens
 * pageUrl through HybridClient and records the shown image and texts.
 */
package order.holder;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.ui.WDImageView;
import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.model.response.ResellShowResponse;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

public class ResellShowViewHolder extends BaseViewHolder {

    private WDImageView leftIcon;
    private TextView titleView;
    private TextView contentView;
    private TextView buttonView;
    /**
     * Set by bind and read by the listener from the constructor; it is null until the first bind.
     */
    private ResellShowResponse response;

    public ResellShowViewHolder(View itemView) {
        super(itemView);
        leftIcon = (WDImageView) itemView.findViewById(R.id.left_icon_img);
        titleView = (TextView) itemView.findViewById(R.id.title_tv);
        contentView = (TextView) itemView.findViewById(R.id.content_tv);
        buttonView = (TextView) itemView.findViewById(R.id.right_icon_tv);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HybridClient.request(view.getContext(), response.pageUrl);

                Map<String, String> args = new HashMap<>();
                args.put("background", response.leftImage);
                args.put("content1", response.title);
                args.put("content2", response.content);
                WDUT.trackClickEvent("babyCabinet", args);
            }
        });
    }

    public void bind(final ResellShowResponse response) {
        this.response = response;

        // The icon and the button become INVISIBLE when empty and keep their space, while the
        // title and content become GONE and collapse.
        if (!TextUtils.isEmpty(response.leftImage)) {
            leftIcon.setVisibility(View.VISIBLE);
            leftIcon.load(response.leftImage);
        } else {
            leftIcon.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(response.title)) {
            titleView.setVisibility(View.VISIBLE);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(response.title);
            // findHighlightStart returns the title length when there is nothing to color, which
            // the check below skips.
            int highlightStart = findHighlightStart(response.title, response.titleHighLight);
            if (highlightStart < response.title.length()) {
                // Example: the title "abXYcd" with the highlight "XY" colors characters 2 to 4 in
                // #ff1f50.
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff1f50")), highlightStart,
                        highlightStart + response.titleHighLight.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            titleView.setText(spannableStringBuilder);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(response.content)) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(response.content);
        } else {
            contentView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(response.buttonText)) {
            buttonView.setVisibility(View.VISIBLE);
            buttonView.setText(response.buttonText);
        } else {
            buttonView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 获取高亮部分的开始位置
     */
    private int findHighlightStart(String content, String highlight) {
        //如果content中存在多个 highlight 那么就以第一个的位置为开始位置
        if (TextUtils.isEmpty(highlight)) {
            // An empty highlight returns the content length, the value that bind treats as nothing
            // to color.
            return content.length();
        }

        // The first occurrence starts the highlight. Example: "abXYcd" with "XY" gives 2. If
        // absent, content's length tells bind not to highlight.
        int index = content.indexOf(highlight);
        return index == -1 ? content.length() : index;
    }

}
