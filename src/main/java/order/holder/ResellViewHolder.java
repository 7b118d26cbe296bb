/*
 * Shows a resell banner row: a background image, a left icon, a title, content text with one
 * highlighted part, and text on the right. Each of these is hidden when its field is empty. The
 * constructor sets one click handler on the whole row. That handler reads the response field, so
 * bind must have stored a response before any tap. A tap opens resellPageUrl through HybridClient
 * and tracks the background and both texts.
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

public class ResellViewHolder extends BaseViewHolder {

    private WDImageView bgImage;
    private WDImageView leftIcon;
    private TextView titleView;
    private TextView contentView;
    private TextView rightIconView;

    /**
     * The most recently bound response, read by the row's click handler. It is null until the
     * first bind.
     */
    private ResellShowResponse response;

    public ResellViewHolder(View itemView) {
        super(itemView);
        bgImage = (WDImageView) itemView.findViewById(R.id.bg_img);
        leftIcon = (WDImageView) itemView.findViewById(R.id.left_icon_img);
        titleView = (TextView) itemView.findViewById(R.id.title_tv);
        contentView = (TextView) itemView.findViewById(R.id.content_tv);
        rightIconView = (TextView) itemView.findViewById(R.id.right_icon_tv);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads response at the time of the tap, so a recycled row opens the page of
                // whatever it is currently bound to.
                HybridClient.request(v.getContext(), response.resellPageUrl);

                Map<String, String> map = new HashMap<>();
                map.put("background", response.bgImg);
                map.put("content1", response.resellTitle);
                map.put("content2", response.resellContent);
                WDUT.trackClickEvent("keyToResell", map);

            }
        });
    }

    public void bind(ResellShowResponse response) {
        this.response = response;
        if (!TextUtils.isEmpty(response.bgImg)) {
            bgImage.setVisibility(View.VISIBLE);
            bgImage.load(response.bgImg);
        } else {
            bgImage.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(response.leftIcon)) {
            leftIcon.setVisibility(View.VISIBLE);
            leftIcon.load(response.leftIcon);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the title and content don't
            // shift left. The right-side text below is handled the same way. The background, title
            // and content collapse with GONE instead.
            leftIcon.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(response.resellTitle)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(response.resellTitle);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(response.resellContent)) {
            contentView.setVisibility(View.VISIBLE);
            SpannableStringBuilder builder = new SpannableStringBuilder(response.resellContent);
            // A return value equal to the content length means there is nothing to highlight. For
            // example, for "Sell now for 30 yuan" with highlight "30", index is 13 and characters
            // 13 to 15 are colored.
            int index = findHighlightStart(response.resellContent, response.resellContentHighLight);
            if (index < response.resellContent.length()) {
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ff1f50"));
                // SPAN_EXCLUSIVE_INCLUSIVE makes text inserted right after the highlight take on
                // its color.
                builder.setSpan(foregroundColorSpan, index, index + response.resellContentHighLight.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            contentView.setText(builder);
        } else {
            contentView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(response.rightIconTxt)) {
            rightIconView.setVisibility(View.VISIBLE);
            rightIconView.setText(response.rightIconTxt);
        } else {
            rightIconView.setVisibility(View.INVISIBLE);
        }
    }

    // Index where the highlight text starts in src, or src's length when there is none
    private int findHighlightStart(String src, String highlight) {
        if(TextUtils.isEmpty(highlight)) {
            return src.length();
        }
        // indexOf finds only the first occurrence, so later repeats of the highlight stay plain.
        int index = src.indexOf(highlight);
        return index == -1 ? src.length() : index;
    }

}
