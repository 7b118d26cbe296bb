/*
 * Shows one recommended product in a list and lets the user dismiss it. setData fills the image,
 * sales, name and price views from a RecommendItemModel, choosing between a points-price layout
 * and a plain price layout. It then calls the private setUnlike to wire the dismiss overlay. Every
 * dismiss action goes through an IUnlikeOperate set by the public setUnlike(IUnlikeOperate). Until
 * one is set, the close icon and a long press still open the overlay, but the overlay cannot be
 * hidden and no dismiss is sent. Row taps log a WDUT event and open the goods detail page.
 */
package com.jalnelix.android.wdb.order.adapter.viewholder;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.model.CommodityItem;
import com.jalnelix.android.wdb.order.model.request.UnLikeRequest;
import com.jalnelix.android.wdb.order.model.response.RecommendItemModel;
import com.jalnelix.android.wdb.order.thor.PlutoService;
import com.jalnelix.android.wdb.order.ui.GuessLikeTextView;
import com.jalnelix.android.wdb.order.util.SystemUtil;
import com.jalnelix.android.wdb.order.util.TransactionUtil;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.Map;

public class GuessLikeViewHolder extends BaseViewHolder {
    public RelativeLayout      recommendItemView;
    public WdImageView         recommendItemImg;
    public TextView            recommendItemSales;
    public TextView            recommendItemDes;
    public GuessLikeTextView   recommendPriceFinalTxt;
    public TextView            recommendPriceOriTxt;
    public View                recommendAdView;
    public TextView            itemPriceTxt;
    public TextView            pointDesTxt;
    /**
     * Shown only for ad items or points-priced items; setData first sets it INVISIBLE, so it keeps
     * its space in the layout.
     */
    public View creditContent;

    private ImageView          closeIv;
    private FrameLayout        unlikeContent;
    private TextView           unlikeTv;

    /**
     * Receives the row's dismiss actions: removing the row, and showing or hiding the dismiss
     * overlay for an item.
     */
    public interface IUnlikeOperate {
        /**
         * @param position 要删除的那一行的位置
         * @param commodityItem bean data
         */
        void removeData(int position, CommodityItem commodityItem);

        void unlikeShow(RecommendItemModel commodityItem);

        void unlikeHide();
    }

    /**
     * Null until setUnlike(IUnlikeOperate) is called; every use checks for null first.
     */
    private IUnlikeOperate unlikeOperate;

    public GuessLikeViewHolder(View itemView) {
        super(itemView);
        recommendItemView = (RelativeLayout) itemView.findViewById(R.id.recommend_item);
        recommendItemImg = (WdImageView) itemView.findViewById(R.id.item_img);
        recommendItemSales = (TextView) itemView.findViewById(R.id.item_sales_txt);
        recommendItemDes = (TextView) itemView.findViewById(R.id.item_des_txt);
        recommendPriceFinalTxt = (GuessLikeTextView) itemView.findViewById(R.id.price_final);
        recommendPriceOriTxt = (TextView) itemView.findViewById(R.id.original_prize);
        recommendAdView = itemView.findViewById(R.id.transaction_ad_tag);
        itemPriceTxt = (TextView) itemView.findViewById(R.id.tv_item_price);
        pointDesTxt = (TextView) itemView.findViewById(R.id.tv_point_des);
        creditContent = itemView.findViewById(R.id.content_credit);
        closeIv = (ImageView) itemView.findViewById(R.id.close_iv);
        unlikeContent = (FrameLayout) itemView.findViewById(R.id.unlike_content);
        unlikeTv = (TextView) itemView.findViewById(R.id.unlike_tv);
    }

    /**
     * Each bind sets the visibility, and where needed the max lines, of every optional view in
     * both branches. A view reused for another item therefore shows nothing left over from the
     * earlier one.
     */
    public void setData(final RecommendItemModel recommendItem) {
        recommendItemImg.showImgWithUri(recommendItem.itemMainPic);

        // Zero sold hides the sales line. Counts above 99999 are capped, so 123456 shows as
        // "销量99999+" and 42 as "销量42".
        if (recommendItem.itemSoldout != 0) {
            String salesStr = String.format("销量%s",recommendItem.itemSoldout > 99999 ? "99999+" : ""+recommendItem.itemSoldout);
            recommendItemSales.setVisibility(View.VISIBLE);
            recommendItemSales.setText(salesStr);
        } else {
            recommendItemSales.setVisibility(View.GONE);
        }
        recommendItemDes.setText(recommendItem.itemName);

        // Tapping the row logs "recitem_item" with the item's ids and its points flag. It then
        // opens the goods detail page with product_id, adsk and spoor, and asks the listener to
        // hide any open dismiss overlay.
        recommendItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String itemId = recommendItem.itemId;
                //UT
                Map<String, String> properties = new HashMap<>(2);
                properties.put("itemId", itemId);
                properties.put("spoor", recommendItem.spoor);
                properties.put("adsk",  recommendItem.adsk);
                properties.put("shopId",  recommendItem.sellerId);
                properties.put("type", "" + recommendItem.isPointPrice);
                WDUT.commitClickEvent("recitem_item", properties);
                //跳转详情页
                Map<String, String> params = new HashMap<>();
                params.put("product_id", itemId);
                params.put("adsk", recommendItem.adsk);
                params.put("spoor", recommendItem.spoor);
                WDBRoute.goodsDetail(recommendItemView.getContext(), params);
                if (unlikeOperate != null) {
                    unlikeOperate.unlikeHide();
                }
            }
        });
        // Defaults are two description lines and an invisible credit area. The ad branch and the
        // points branch each narrow the description to one line and show the credit area.
        creditContent.setVisibility(View.INVISIBLE);
        recommendItemDes.setMaxLines(2);
        // Only an adIcon of exactly "0" hides the ad tag; null or any other value shows it.
        if ("0".equals(recommendItem.adIcon)) {
            recommendAdView.setVisibility(View.GONE);
        } else {
            recommendAdView.setVisibility(View.VISIBLE);
            recommendItemDes.setMaxLines(1);
            creditContent.setVisibility(View.VISIBLE);
        }
        //积分商品
        if (recommendItem.isPointPrice == 1) {
            // Points item: prices arrive in cents, so an itemPointPrice of 1990 passes "19.9" to
            // doublePrecision. That cash part and itemPoint go to the two-argument showPriceText,
            // and the struck-through original price is hidden.
            recommendItemDes.setMaxLines(1);
            creditContent.setVisibility(View.VISIBLE);
            //原价
            recommendPriceOriTxt.setVisibility(View.GONE);
            //积分（现价+积分单位）
            recommendPriceFinalTxt.showPriceText(
                    TransactionUtil.doublePrecision("" + (double) recommendItem.itemPointPrice / 100),
                    "" + recommendItem.itemPoint);
            //原价（积分抵扣金额＋原价）
            itemPriceTxt.setVisibility(View.VISIBLE);
            // itemPointOriginalPrice is divided by 100 in the same way and shown after a yen sign.
            itemPriceTxt.setText("￥" + TransactionUtil.doublePrecision("" + (double) recommendItem.itemPointOriginalPrice / 100));
            //积分描述（积分抵扣文案）
            if (!TextUtils.isEmpty(recommendItem.pointDeductTitle)) {
                pointDesTxt.setText(recommendItem.pointDeductTitle);
                pointDesTxt.setVisibility(View.VISIBLE);
            } else {
                pointDesTxt.setVisibility(View.GONE);
            }
        } else {
            // Plain item: the points views are hidden, and itemPrice, in cents, goes to the
            // one-argument showPriceText.
            pointDesTxt.setVisibility(View.GONE);
            //原价（积分抵扣金额＋原价）
            itemPriceTxt.setVisibility(View.GONE);
            //现价
            recommendPriceFinalTxt.showPriceText(TransactionUtil.doublePrecision("" + (double) recommendItem.itemPrice / 100));
            //原价
            if (recommendItem.itemOriginalPrice == 0 || recommendItem.itemPrice == recommendItem.itemOriginalPrice) {
                // The struck-through original price is hidden when it is 0 or equal to the current
                // price. For example, 2990 against 1990 shows "￥" followed by
                // doublePrecision("29.9").
                recommendPriceOriTxt.setVisibility(View.GONE);
            } else {
                recommendPriceOriTxt.setText("￥" + TransactionUtil.doublePrecision("" + (double) recommendItem.itemOriginalPrice / 100));
                recommendPriceOriTxt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                recommendPriceOriTxt.setVisibility(View.VISIBLE);
            }
        }

        // Runs last, so the dismiss overlay and its listeners always belong to the item just
        // bound.
        setUnlike(recommendItem);
    }

    /**
     * Wires the dismiss overlay for one item: the close icon and a long press open it, a tap on
     * the overlay asks for it to be hidden, and unlikeTv performs the dismiss.
     */
    private void setUnlike(final RecommendItemModel commodityItem) {
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unlikeContent.setVisibility(View.VISIBLE);
                if (unlikeOperate != null) {
                    unlikeOperate.unlikeShow(commodityItem);
                }
            }
        });

        // Returning true consumes the long press, so it is not also handled as a click.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                unlikeContent.setVisibility(View.VISIBLE);
                if (unlikeOperate != null) {
                    unlikeOperate.unlikeShow(commodityItem);
                }
                return true;
            }
        });

        // Opening the overlay by click changes only the view, so on the next bind it shows only if
        // the model's isUnlikeShow flag is set.
        if (commodityItem.isUnlikeShow) {
            unlikeContent.setVisibility(View.VISIBLE);
        } else {
            unlikeContent.setVisibility(View.GONE);
        }

        // A tap on the overlay outside unlikeTv only asks the listener to hide it; this view is
        // not hidden here.
        unlikeContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unlikeOperate != null) {
                    unlikeOperate.unlikeHide();
                }
            }
        });
        // The dismiss runs only when a listener is set. The row is removed at its current layout
        // position, the unlike request is sent, a confirmation toast is shown, and
        // "recitem_dislike" is logged with the shop, item and spoor ids.
        unlikeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unlikeOperate != null) {
                    unlikeOperate.removeData(getLayoutPosition(), commodityItem);
                    unlikeTheItem(commodityItem.itemId);
                    SystemUtil.makeToast(itemView.getContext(), "收到反馈 将减少此类推荐");
                    Map<String, String> params = new HashMap<>();
                    params.put("shopId", commodityItem.sellerId);
                    params.put("itemId", commodityItem.itemId);
                    params.put("spoor", commodityItem.spoor);

                    WDUT.commitClickEvent("recitem_dislike", params);
                }
            }

            @Override
            public int hashCode() {
                return super.hashCode();
            }

            // Sends an UnLikeRequest carrying only the item id; both callbacks are empty, so the
            // result is not handled.
            private void unlikeTheItem(String itemId) {
                UnLikeRequest request = new UnLikeRequest();
                request.requestParams = new UnLikeRequest.RequestParams();
                request.requestParams.itemId = itemId;
                ThorManager.getInstance().getService(PlutoService.class).unlike(request, new ThorLifecycleCallback<Object>(itemView) {
                    @Override
                    public void onSuccessWithLifecycle(@NonNull ThorStatus thorStatus, @Nullable Object object) {
                    }

                    @Override
                    public void onFailureWithLifecycle(@NonNull ThorException e) {
                    }
                });
            }
        });
    }

    public IUnlikeOperate getUnlike() {
        return unlikeOperate;
    }

    public void setUnlike(IUnlikeOperate unlike) {
        this.unlikeOperate = unlike;
    }
}
