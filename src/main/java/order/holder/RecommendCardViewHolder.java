/*
 * Shows a recommendation card in the order list. The card has a guide header, where the first
 * number in the promotion text goes into its own view, and up to three product slots, each with an
 * image and a price. bind fills the header through bindGuideInfo, wires the close button, fills
 * the slots from the model's item list and hides any slot left over. A tap on a product opens
 * goods detail. A tap on the card opens the guide's jump url with the item ids added to its query.
 * Closing calls the listener and clears the static BaseOrderFragment.enableRecommend flag.
 */
package order.holder;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.recommend.model.response.RecommendItemModel;
import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.fragment.base.BaseOrderFragment;
import com.jalnelix.android.wdb.order.model.response.RecommendItemListModel;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecommendCardViewHolder extends RecommendViewHolder {

    private ImageView closeButton;
    private OnRecommendItemClickListener listener;
    private TextView titleView;
    private TextView promotionLeftView;
    private TextView promotionNumView;
    private TextView promotionRightView;
    private TextView subPromotionView;
    /**
     * Exactly three slots, in the layout order item0, item1, item2; items past the third are never
     * shown.
     */
    private List<RecommendItemViews> recommendItems;

    public interface OnRecommendItemClickListener {
        void onItemClick(RecommendItemListModel item, int position);
    }

    public RecommendCardViewHolder(View itemView, OnRecommendItemClickListener listener) {
        super(itemView);
        this.listener = listener;
        closeButton = (ImageView) itemView.findViewById(R.id.iv_close);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        promotionLeftView = (TextView) itemView.findViewById(R.id.tv_promotion_left);
        promotionNumView = (TextView) itemView.findViewById(R.id.tv_promotion_num);
        promotionRightView = (TextView) itemView.findViewById(R.id.tv_promotion_right);
        subPromotionView = (TextView) itemView.findViewById(R.id.tv_sub_promotion);
        recommendItems = new ArrayList<>();
        recommendItems.add(new RecommendItemViews((WdImageView) itemView.findViewById(R.id.wdiv_item0),
                (TextView) itemView.findViewById(R.id.tv_price0)));
        recommendItems.add(new RecommendItemViews((WdImageView) itemView.findViewById(R.id.wdiv_item1),
                (TextView) itemView.findViewById(R.id.tv_price1)));
        recommendItems.add(new RecommendItemViews((WdImageView) itemView.findViewById(R.id.wdiv_item2),
                (TextView) itemView.findViewById(R.id.tv_price2)));
    }

    @Override
    public void bind(final RecommendItemListModel model) {
        bindGuideInfo(model);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the close button does nothing at all: the static flag is not
                // cleared and no event is recorded.
                if (listener != null) {
                    listener.onItemClick(model, getLayoutPosition());
                    // A static flag on the fragment class, so clearing it affects state shared
                    // outside this holder.
                    BaseOrderFragment.enableRecommend = false;
                    WDUT.trackClickEvent("adskcard_close");
                }
            }
        });
        // i is declared outside the loop so that the second loop continues from the first unfilled
        // slot. Example: two items fill slots 0 and 1, then slot 2 is hidden.
        int i = 0;
        for (; i < recommendItems.size() && i < model.orderRecommendItemModelList.size(); i++) {
            final RecommendItemModel itemModel = model.orderRecommendItemModelList.get(i);
            // Visibility is restored on each bind because an earlier bind with fewer items may
            // have hidden this slot.
            recommendItems.get(i).image.setVisibility(View.VISIBLE);
            recommendItems.get(i).price.setVisibility(View.VISIBLE);
            recommendItems.get(i).image.load(itemModel.itemMainPic);
            recommendItems.get(i).image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> param = new HashMap<>();
                    param.put("product_id", itemModel.itemId);
                    param.put("adsk", itemModel.adsk);
                    param.put("spoor", itemModel.spoor);
                    WDBRoute.goodsDetail(itemView.getContext(), param);

                    Map<String, String> data = new HashMap<>();
                    data.put("shopId", "" + itemModel.sellerId);
                    data.put("itemId", "" + itemModel.itemId);
                    data.put("adsk", "" + itemModel.adsk);
                    data.put("spoor", "" + itemModel.spoor);
                    WDUT.commitClickEvent("adskcard_item", data);
                }
            });

            //有小数点
            if (itemModel.itemPrice % 100 != 0) {
                // Prices are divided by 100 for display, and "#0.##" drops trailing zeros.
                // Examples: 1999 shows ￥19.99 and 1950 shows ￥19.5.
                DecimalFormat decimalFormat = new DecimalFormat("#0.##");
                recommendItems.get(i).price.setText("￥" + decimalFormat.format(itemModel.itemPrice / 100.0));
            } else { //没有小数点
                recommendItems.get(i).price.setText("￥" + itemModel.itemPrice / 100);
            }
        }
        // INVISIBLE rather than GONE keeps the empty slots' space, so the filled slots stay in
        // place.
        for (; i < recommendItems.size(); i++) {
            recommendItems.get(i).image.setVisibility(View.INVISIBLE);
            recommendItems.get(i).price.setVisibility(View.INVISIBLE);
        }
    }

    private void bindGuideInfo(final RecommendItemListModel model) {
        // Without guide info, the header texts and the card's tap listener are left as they were.
        if (model.recommendGuideInfo == null) {
            return;
        }

        titleView.setText(model.recommendGuideInfo.title);
        try {
            // The first run of digits is the number. Example: "save 20 now" gives "20" at index
            // 5, and "满100减20" gives "100" at index 1. A null text has no number.
            String promotionText = model.recommendGuideInfo.promotionText;
            Matcher matcher = Pattern.compile("[0-9]+").matcher(promotionText == null ? "" : promotionText);
            String promotionNum = matcher.find() ? matcher.group() : "";

            if (!TextUtils.isEmpty(promotionNum)) {
                // indexOf returns the matcher's start, because the first digit run is also the
                // first place those digits occur. Example: "满100减20" gives start 1 and end 4,
                // which yields left "满", number "100" and right "减20".
                int startNum = promotionText.indexOf(promotionNum);
                int endNum = startNum + promotionNum.length();

                SpannableString spannableString = new SpannableString(promotionText);
                AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(24, true);
                spannableString.setSpan(absoluteSizeSpan, startNum, endNum, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                promotionLeftView.setText(promotionText.substring(0, startNum));
                promotionRightView.setText(promotionText.substring(endNum, promotionText.length()));
                promotionNumView.setText(promotionNum);
            } else {
                // No number found: the whole text goes into the left view, and the other two are
                // cleared so that values from a previous bind do not remain.
                promotionLeftView.setText(promotionText);
                promotionRightView.setText("");
                promotionNumView.setText("");
            }
        } catch (Exception exception) {
            // Any failure while splitting is only printed, and the sub promotion text and click
            // listener below are still set.
            exception.printStackTrace();
        }
        subPromotionView.setText(model.recommendGuideInfo.subPromotionText);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs at tap time over the whole item list, not just the three shown. Example:
                // ids 11, 12 and 13 give 11_12_13.
                StringBuilder itemIds = new StringBuilder();
                for (int i = 0; i < model.orderRecommendItemModelList.size(); i++) {
                    if (i != 0) {
                        itemIds.append("_");
                    }
                    itemIds.append(model.orderRecommendItemModelList.get(i).itemId);
                }
                try {
                    URI uri = new URI(model.recommendGuideInfo.jumpUrl);
                    String query = uri.getQuery();
                    // The parameters start a new query or are appended to an existing one.
                    // Example: a url with ?x=1 becomes x=1&itemId=11_12&source=wd_order_top_glike.
                    if (query == null) {
                        query = "itemId=" + itemIds + "&source=wd_order_top_glike";
                    } else {
                        query += "&itemId=" + itemIds + "&source=wd_order_top_glike";
                    }
                    // The multi-argument URI constructor quotes characters that are illegal in a
                    // query, so the rebuilt url can still be parsed.
                    URI extUri = new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), query, uri.getFragment());
                    Nav.from(itemView.getContext()).toUri(extUri.toString());

                    Map<String, String> data = new HashMap<>();
                    data.put("url", extUri.toString());
                    WDUT.commitClickEvent("adskcard_url", data);
                } catch (URISyntaxException e) {
                    // If the jump url cannot be parsed, nothing is opened and no event is
                    // recorded.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Holds the image and price views of one product slot.
     */
    private static class RecommendItemViews {
        public WdImageView image;
        public TextView price;

        public RecommendItemViews(WdImageView image, TextView price) {
            this.image = image;
            this.price = price;
        }
    }

}
