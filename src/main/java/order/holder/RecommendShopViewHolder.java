/*
 * Shows a horizontally scrolling row of recommended shops. bind asks the ancestors not to
 * intercept touches, clears the old cards and inflates one card per entry in the model's shop list
 * through createShopView. A card whose viewType is 1 shows badge progress and opens its redirect
 * url through HybridClient. Any other card shows a shop logo, a name and an optional tag, routes
 * to the similar-shops page with the shop id and records a click event.
 */
package order.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.model.response.RecommendItemListModel;
import com.jalnelix.android.wdb.order.model.response.similarshop.RecommendShopListResponse;
import com.jalnelix.android.wdb.route.RouteUtils;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.Map;

public class RecommendShopViewHolder extends BaseViewHolder {

    private HorizontalScrollView scrollView;
    private LinearLayout contentLayout;

    public RecommendShopViewHolder(View view) {
        super(view);
        scrollView = (HorizontalScrollView) view.findViewById(R.id.scrollview);
        contentLayout = (LinearLayout) view.findViewById(R.id.scrollview_content);
    }

    public void bind(RecommendItemListModel cardModelList) {
        // Asks the scroll view's parent, and through it the further ancestors, not to intercept
        // touch events.
        scrollView.getParent().requestDisallowInterceptTouchEvent(true);
        // Holders are reused, so the previous shop cards are removed before new ones are added.
        contentLayout.removeAllViews();
        int shopNum = cardModelList.data.shopList.size();
        for (int i = 0; i < shopNum; i ++){
            contentLayout.addView(createShopView(cardModelList.data.shopList.get(i)));
        }
    }

    private View createShopView(final RecommendShopListResponse.ShopInfo shop) {
        // Inflated against contentLayout to get matching layout params, but not attached here;
        // bind adds the view itself.
        View shopItemView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.wdb_order_item_recommend_shop, contentLayout, false);
        WdImageView shopHead = (WdImageView) shopItemView.findViewById(R.id.shop_head);
        TextView shopName = (TextView) shopItemView.findViewById(R.id.shop_name_tv);
        TextView shopTag = (TextView) shopItemView.findViewById(R.id.tag_desc_tv);
        if (shop.viewType == 1) {
            // Shows earned badges over the total badge count. Example: 3 of 10 shows 3/10.
            shopTag.setText(String.valueOf(shop.myBadgeCount) + "/" + String.valueOf(shop.badgeCount));
            shopTag.setBackgroundResource(R.drawable.wdb_order_bg_mud_tank_tab);

            shopHead.load(shop.lastBadgeImg);
            shopName.setText(shop.title);
            shopItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HybridClient.request(v.getContext(), shop.redirectUrl);
                }
            });
        } else {
            shopHead.load(shop.shopLogo);
            shopName.setText(shop.shopName);
            // Without a tag the label is set to GONE, so the card collapses that space.
            if (shop.tag != null) {
                shopTag.setVisibility(View.VISIBLE);
                shopTag.setText(shop.tag.name);
                shopTag.setBackgroundResource(R.drawable.wdb_order_bg_highlight_recommend_shop_tab);
            } else {
                shopTag.setVisibility(View.GONE);
            }
            shopItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> param = new HashMap<>();
                    param.put("shopId", shop.shopId);
                    RouteUtils.route(itemView.getContext(), RouteUtils.getRouteURL("vdo/similar_shops", param));

                    Map<String, String> data = new HashMap<>(1);
                    data.put("shopId", shop.shopId);
                    // tagTitle is recorded only when a tag exists; otherwise the event carries
                    // only the shop id.
                    if (shop.tag != null) {
                        data.put("tagTitle", shop.tag.name);
                    }
                    WDUT.commitClickEvent("adskcard_shop", data);
                }
            });
        }
        return shopItemView;
    }
}
