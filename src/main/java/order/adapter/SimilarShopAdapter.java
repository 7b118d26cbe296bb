package order.adapter;

import android.graphics.Outline;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.util.PriceUtil;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.WDBOutLine;
import com.jalnelix.android.wdb.business.ui.WDImageView;
import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.model.response.similarshop.SimilarShopListResponse.Item;
import com.jalnelix.android.wdb.order.model.response.similarshop.SimilarShopListResponse.SimilarShop;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Quick-adapter for a list of similar shops, each card showing the logo and name, an optional
 * return-buyer rate, a collector count, an optional reputation quote and up to three recommended
 * goods. convert and bindShop only forward to the holder's bind. Taps on the logo or enter icon
 * open the shop, and taps on a goods slot open that item; each route is followed by a WDUT click
 * event carrying the same ids, adsk and spoor.
 */
public class SimilarShopAdapter extends BaseQuickAdapter<SimilarShop> {

    /**
     * Holders come from onCreateDefViewHolder below, so the holder cast in bindShop depends on
     * that pairing.
     */
    @Override
    protected void convert(BaseViewHolder baseViewHolder, SimilarShop info, int pos) {
        bindShop(baseViewHolder, info, pos);
    }

    protected void bindShop(BaseViewHolder baseViewHolder, final SimilarShop shop, int pos) {
        ((SimilarShopViewHolder)baseViewHolder).bind(shop);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the card's own layout params
        // apply and RecyclerView attaches it itself.
        return new SimilarShopViewHolder(mLayoutInflater.inflate(R.layout.wdb_order_item_similar_shop, parent, false));
    }

    public static class SimilarShopViewHolder extends BaseViewHolder {

        private WdImageView shopLogo;
        private TextView shopName;
        private TextView rebuyLabel;
        private TextView rebuyRate;
        private TextView collectNum;
        private TextView collectLabel;
        private ImageView enterIcon;
        private LinearLayout koubeiContent;
        private WDImageView koubeiHead;
        private TextView koubeiName;
        private TextView koubeiRelated;
        private TextView sayingText;
        private LinearLayout sayingContent;
        private List<RecommendItemViewHolder> recommendItems;


        /**
         * Views are looked up once per holder; the recommend container must have at least three
         * children, since getChildAt returns null for a missing index and the slot constructor
         * would then fail.
         */
        public SimilarShopViewHolder(View itemView) {
            super(itemView);
            shopLogo = itemView.findViewById(R.id.shop_head);
            shopName = itemView.findViewById(R.id.shop_name_tv);
            rebuyLabel = itemView.findViewById(R.id.name_huitoulv_tv);
            collectLabel = itemView.findViewById(R.id.name_collect_tv);
            rebuyRate = itemView.findViewById(R.id.num_huitoulv_tv);
            collectNum = itemView.findViewById(R.id.num_collect_tv);
            enterIcon = itemView.findViewById(R.id.shop_enter_iv);

            koubeiContent = itemView.findViewById(R.id.koubei_content);
            koubeiHead = itemView.findViewById(R.id.wdiv_koubei_head);
            koubeiName = itemView.findViewById(R.id.tv_koubei_name);
            koubeiRelated = itemView.findViewById(R.id.tv_koubei_related);

            sayingText = itemView.findViewById(R.id.return_custom_saying_tv);
            sayingContent = itemView.findViewById(R.id.saying_content);
            LinearLayout recommendItemRoot = itemView.findViewById(R.id.recommend_goods_content);

            recommendItems = new ArrayList<>();
            recommendItems.add(new RecommendItemViewHolder(recommendItemRoot.getChildAt(0)));
            recommendItems.add(new RecommendItemViewHolder(recommendItemRoot.getChildAt(1)));
            recommendItems.add(new RecommendItemViewHolder(recommendItemRoot.getChildAt(2)));
        }

        /**
         * Each optional section sets its visibility in both branches, so a recycled holder does
         * not keep sections shown for the previous shop.
         */
        public void bind(final SimilarShop shop) {

            //店铺logo
            shopLogo.load(shop.shopLogo);
            //店铺名称
            shopName.setText(shop.shopName);

            //item圆角
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The 6 dp radius is converted to pixels; with clipToOutline on, the card is
                // clipped to the rounded rectangle that the provider rebuilds from the view's
                // current width and height, at 0.3 alpha.
                int radius = AppUtil.DensityUtil.dip2px(itemView.getContext(), 6);
                itemView.setOutlineProvider(new WDBOutLine.OutlineRoundRect(radius, 1));
                itemView.setClipToOutline(true);
                itemView.setOutlineProvider(new ViewOutlineProvider() {

                    @Override
                    public void getOutline(View view, Outline outline) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                        outline.setAlpha(0.3f);
                    }

                });
            }

            //回头率
            if (!TextUtils.isEmpty(shop.reBuyRatePercent)) {
                // Label and value are shown or hidden together, based only on whether
                // reBuyRatePercent is non-empty; the text is shown as received.
                rebuyLabel.setVisibility(View.VISIBLE);
                rebuyRate.setVisibility(View.VISIBLE);
                rebuyRate.setText(shop.reBuyRatePercent);
            } else {
                rebuyLabel.setVisibility(View.GONE);
                rebuyRate.setVisibility(View.GONE);
            }

            //打开小店
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openShop(shop);
                }
            };
            // Logo and enter icon share one listener, so either one opens the shop through
            // openShop.
            shopLogo.setOnClickListener(listener);
            enterIcon.setOnClickListener(listener);

            //收藏/粉丝
            StringBuilder collectBuilder = new StringBuilder();
            // Counts above 9999 are shown in units of ten thousand with one decimal: 25600 becomes
            // 2.56 and is shown as "2.6万人". 9999 stays "9999人", and zero or negative counts hide
            // both the label and the number.
            if (shop.syveVanNum > 0) {
                collectLabel.setVisibility(View.VISIBLE);
                collectNum.setVisibility(View.VISIBLE);
                if (shop.syveVanNum > 9999) {
                    double tenThousands = shop.syveVanNum / (double)10000;
                    collectBuilder.append(new DecimalFormat("0.0").format(tenThousands) + "万");
                } else {
                    collectBuilder.append(shop.syveVanNum);
                }
                collectNum.setText(collectBuilder.toString() + "人");
            } else {
                collectLabel.setVisibility(View.GONE);
                collectNum.setVisibility(View.GONE);
            }

            //口碑
            if (shop.saying!=null && shop.saying.sayingAuthor!=null) {
                // The reputation block needs both a saying and its author; the author's
                // description line is hidden on its own when empty.
                koubeiContent.setVisibility(View.VISIBLE);
                koubeiHead.load(shop.saying.sayingAuthor.headUrl);
                koubeiName.setText(shop.saying.sayingAuthor.nickName);
                if (!TextUtils.isEmpty(shop.saying.sayingAuthor.userDes)) {
                    koubeiRelated.setVisibility(View.VISIBLE);
                    koubeiRelated.setText(shop.saying.sayingAuthor.userDes);
                } else {
                    koubeiRelated.setVisibility(View.GONE);
                }
                sayingText.setText(shop.saying.text);
            } else {
                koubeiContent.setVisibility(View.GONE);
            }

            //商品
            for(int i=0; i<recommendItems.size(); i++) {
                // With fewer than three goods, the spare slots become INVISIBLE rather than GONE,
                // so they still take space; with two goods only slot 2 is hidden. shop.items must
                // be non-null here.
                RecommendItemViewHolder itemViewHolder = recommendItems.get(i);
                if (i < shop.items.size()) {
                    itemViewHolder.itemRoot.setVisibility(View.VISIBLE);
                    itemViewHolder.bind(shop.items.get(i), shop.shopId);
                } else {
                    itemViewHolder.itemRoot.setVisibility(View.INVISIBLE); //占位符
                }
            }
        }

        /**
         * Wraps one of the three goods slots inside the card; itemRoot is kept so the whole slot
         * can be hidden and made clickable.
         */
        private static class RecommendItemViewHolder {
            private View itemRoot;
            private WdImageView itemImage;
            private TextView itemName;
            private TextView itemPrice;
            private ImageView robIcon;
            private TextView tagView;

            public RecommendItemViewHolder(View itemView) {
                itemRoot = itemView;
                itemName = itemView.findViewById(R.id.item_name_tv);
                itemPrice = itemView.findViewById(R.id.item_price_tv);
                robIcon = itemView.findViewById(R.id.rob_tv);
                itemImage = itemView.findViewById(R.id.item_img);
                tagView = itemView.findViewById(R.id.tag_tv);
            }

            /**
             * itemPrice is divided by 100 as a float before PriceUtil formats it, so 1999 is
             * passed as 19.99 and shown after a ¥ sign.
             */
            public void bind(final Item item, final String shopId) {
                //商品图片
                itemImage.load(item.itemMainPic);

                //商品标题
                itemName.setText(item.itemTitle);

                //商品价格
                itemPrice.setText("¥" + PriceUtil.getPriceString(item.itemPrice / 100f));

                //标签
                if (item.tag != null) {
                    // A tag shows its name on the red-named background when displayType is 1 and
                    // on the orange-named one for any other value; with no tag the space stays
                    // reserved with INVISIBLE.
                    tagView.setVisibility(View.VISIBLE);
                    tagView.setText(item.tag.name);
                    tagView.setBackgroundResource(item.tag.displayType == 1 ? R.drawable.wdb_order_bg_red_similar_shop_tag : R.drawable.wdb_order_bg_orange_similar_shop_tag);
                } else {
                    tagView.setVisibility(View.INVISIBLE);
                }

                // The listener is replaced on every bind and captures this item and shopId. It
                // routes to goods detail with the item id under both product_id and itemId, plus
                // adsk and spoor, then commits a similar_shops_item click event that also carries
                // shopId.
                itemRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map params = new HashMap<>();
                        params.put("product_id", item.itemId);
                        params.put("itemId", item.itemId);
                        params.put("adsk", item.adsk);
                        //spoor
                        params.put("spoor", item.spoor);
                        WDBRoute.goodsDetail(itemRoot.getContext(), params);

                        Map utParams = new HashMap<>();
                        utParams.put("itemId", item.itemId);
                        utParams.put("shopId", shopId);

                        utParams.put("adsk", item.adsk);
                        //spoor
                        utParams.put("spoor", item.spoor);
                        WDUT.commitClickEvent("similar_shops_item", utParams);
                    }
                });
            }
        }

        /**
         * Routes to the shop detail with shop_id, adsk and spoor, then commits a
         * similar_shops_shop click event with the same values and the id under the key shopId.
         */
        private void openShop(SimilarShop shop) {
            Map params = new HashMap<>();
            params.put("shop_id", shop.shopId);
            params.put("adsk", shop.adsk);
            //spoor
            params.put("spoor", shop.spoor);
            WDBRoute.shopDetail(itemView.getContext(), params);

            Map utParams = new HashMap<>();
            //shopID
            utParams.put("shopId", shop.shopId);
            utParams.put("adsk", shop.adsk);
            //spoor
            utParams.put("spoor", shop.spoor);
            WDUT.commitClickEvent("similar_shops_shop", utParams);
        }
    }
}
