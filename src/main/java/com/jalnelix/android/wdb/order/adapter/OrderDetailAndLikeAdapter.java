/*
 * Feeds a RecyclerView list where each CommodityItem's card type picks the row: card type 0
 * becomes an order-detail card, and any other card type becomes an empty view that is never bound.
 * getDefItemViewType maps card types to view types, onCreateDefViewHolder builds the matching
 * holder, and convert binds only detail holders by calling setData. The detail holder finds all
 * its child views once in its constructor and wires a dial button and a copy-order-number button
 * that use the adapter's context. setData then writes literal text into every view and builds the
 * commodity rows.
 */
package com.jalnelix.android.wdb.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.model.CommodityItem;
import com.jalnelix.android.wdb.order.ui.CommodityView;
import com.jalnelix.android.wdb.order.util.SystemUtil;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 订单详情主页面adapter
 */
public class OrderDetailAndLikeAdapter extends BaseQuickAdapter<CommodityItem> {
    /**
     * 订单详情
     */
    public static final int ORDER_DETAIL_ITEM = 0;
    /**
     * 猜你喜欢
     */
    public static final int GUESS_YOU_LIKE_ITEM = 1;
    /**
     * Context used by the holder's click listeners to start the dialer and to show the copy toast.
     */
    private Context mContext;
    private static String imgUrl = "http://img.example/sample_460_460.jpeg?h=800&w=800";

    public OrderDetailAndLikeAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Chooses by the card type of mData at this position. The cast is valid because card type 0 is
     * given ORDER_DETAIL_ITEM by getDefItemViewType, and that view type always gets an
     * OrderDetailHold. Any other card type falls through, so the empty view stays unbound.
     */
    @Override
    protected void convert(BaseViewHolder helper, CommodityItem item, int position) {
        switch (mData.get(position).getCardType()) {
            case OrderDetailAndLikeAdapter.ORDER_DETAIL_ITEM:
                ((OrderDetailHold) helper).setData(item);
                break;
        }
    }

    /**
     * ORDER_DETAIL_ITEM gets its detail holder. Every other view type, including
     * GUESS_YOU_LIKE_ITEM, gets a holder of an empty view, which convert leaves as it is.
     */
    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;
        switch (viewType) {
            case ORDER_DETAIL_ITEM:
                viewHolder = new OrderDetailHold(getItemView(R.layout.wdb_order_adapter_order_detail, parent));
                break;
            default:
                viewHolder = new BaseViewHolder(new View(parent.getContext()));
                break;
        }
        return viewHolder;
    }

    /**
     * Card type 0 maps to ORDER_DETAIL_ITEM, while 1 and every other value, e.g. 4 or -1, map to
     * GUESS_YOU_LIKE_ITEM. An unknown card type therefore gets an empty row instead of an error.
     */
    @Override
    protected int getDefItemViewType(int position) {
        int type = 0;
        switch (mData.get(position).getCardType()) {
            case 0:
                type = ORDER_DETAIL_ITEM;
                break;
            case 1:
                type = GUESS_YOU_LIKE_ITEM;
                break;
            default:
                type = GUESS_YOU_LIKE_ITEM;
                break;
        }
        return type;
    }

    /**
     * 订单详情的holder
     */
    class OrderDetailHold extends BaseViewHolder {

        private ImageView orderStateImg;
        private TextView orderStateTxt;
        private TextView orderRemainingTime;
        private LinearLayout wranLl;
        private TextView warnTxt;
        private LinearLayout expressMessageTotalLl;
        private RelativeLayout expressMessageLl;
        private TextView expressStateMessage;
        private TextView expressTimeMessage;
        private LinearLayout expressReceiverLl;
        private TextView expressReveiverName;
        private TextView expressReveiverTel;
        private TextView expressReveiverAddress;
        private TextView shopNameTxt;
        private LinearLayout commodityTotalLl;
        private RelativeLayout carriagePriceRlayout;
        private RelativeLayout promotionPriceRlayout;
        private RelativeLayout couponPriceRlayout;
        private TextView originalPriceTxt;
        private TextView carriagePriceTxt;
        private TextView promotionContentTxt;
        private TextView promotionPriceTxt;
        private TextView couponContentTxt;
        private TextView couponPriceTxt;
        private TextView totalPriceTxt;
        private TextView payPriceTxt;
        private LinearLayout buyerMessageLl;
        private TextView buyerWxNum;
        private TextView buyerExtraMessage;
        private LinearLayout contractSellerIm;
        private LinearLayout contractSellerTel;
        private TextView orderNum;
        private TextView copyOrder;
        private TextView orderRank;
        private TextView orderSubmitTime;
        private TextView orderPayTime;
        private TextView orderDeliveryTime;
        private View footView;

        /**
         * Resolves each child view once, so rebinding a recycled holder does no lookups. The two
         * click listeners are attached here once per holder, not on each bind.
         */
        public OrderDetailHold(View itemView) {
            super(itemView);
            orderStateImg = (ImageView) itemView.findViewById(R.id.order_detail_state_img);
            orderStateTxt = (TextView) itemView.findViewById(R.id.order_detail_state_txt);
            orderRemainingTime = (TextView) itemView.findViewById(R.id.order_detail_remaining_time_txt);
            wranLl = (LinearLayout) itemView.findViewById(R.id.warn_ll);
            warnTxt = (TextView) itemView.findViewById(R.id.warn_txt);
            expressMessageTotalLl = (LinearLayout) itemView.findViewById(R.id.express_message_total_ll);
            expressMessageLl = (RelativeLayout) itemView.findViewById(R.id.express_message_ll);
            expressStateMessage = (TextView) itemView.findViewById(R.id.express_state_message);
            expressTimeMessage = (TextView) itemView.findViewById(R.id.express_time_message);
            expressReceiverLl = (LinearLayout) itemView.findViewById(R.id.express_receiver_ll);
            expressReveiverName = (TextView) itemView.findViewById(R.id.express_receiver_name);
            expressReveiverTel = (TextView) itemView.findViewById(R.id.express_receiver_telephone);
            expressReveiverAddress = (TextView) itemView.findViewById(R.id.express_receiver_address);
            shopNameTxt = (TextView) itemView.findViewById(R.id.txt_shop_name);
            commodityTotalLl = (LinearLayout) itemView.findViewById(R.id.commodity_total_ll);
            carriagePriceRlayout = (RelativeLayout) itemView.findViewById(R.id.rlayout_carriage_price);
            promotionPriceRlayout = (RelativeLayout) itemView.findViewById(R.id.rlayout_sales_promotion);
            couponPriceRlayout = (RelativeLayout) itemView.findViewById(R.id.rlayout_coupon_price);
            originalPriceTxt = (TextView) itemView.findViewById(R.id.txt_original_prize);
            carriagePriceTxt = (TextView) itemView.findViewById(R.id.txt_carriage_price);
            promotionContentTxt = (TextView) itemView.findViewById(R.id.txt_promotion_content);
            promotionPriceTxt = (TextView) itemView.findViewById(R.id.txt_promotion_price);
            couponContentTxt = (TextView) itemView.findViewById(R.id.txt_coupon_content);
            couponPriceTxt = (TextView) itemView.findViewById(R.id.txt_coupon_price);
            totalPriceTxt = (TextView) itemView.findViewById(R.id.txt_total_price);
            payPriceTxt = (TextView) itemView.findViewById(R.id.txt_pay_price);
            buyerMessageLl = (LinearLayout) itemView.findViewById(R.id.buyer_message_ll);
            buyerWxNum = (TextView) itemView.findViewById(R.id.buyer_wx_num);
            buyerExtraMessage = (TextView) itemView.findViewById(R.id.buyer_extra_message);
            contractSellerIm = (LinearLayout) itemView.findViewById(R.id.contract_seller_ll);
            contractSellerTel = (LinearLayout) itemView.findViewById(R.id.contract_seller_tel);
            // ACTION_DIAL only opens the dialer with the number from the tel: URI filled in, and
            // the user still has to start the call.
            contractSellerTel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse("tel:" + "10000000001");
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    mContext.startActivity(intent);
                }
            });
            orderNum = (TextView) itemView.findViewById(R.id.order_num);
            copyOrder = (TextView) itemView.findViewById(R.id.copy_order);
            copyOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (orderNum != null) {
                        // Copies only the first run of digits in the order-number text, e.g.
                        // 示例店订单号：3172850004042308 yields 3172850004042308. find() must run before
                        // group() so that the matcher holds that first match.
                        Pattern p = Pattern.compile("\\d+");
                        Matcher m = p.matcher(orderNum.getText().toString());
                        m.find();
                        // SystemUtil puts the digits on the clipboard, and a toast then confirms
                        // the copy.
                        SystemUtil.copyToClipboard(m.group());
                        SystemUtil.makeToast(mContext, "已复制至粘贴板");
                    }
                }
            });
            orderRank = (TextView) itemView.findViewById(R.id.order_rank);
            orderSubmitTime = (TextView) itemView.findViewById(R.id.order_submit_time);
            orderPayTime = (TextView) itemView.findViewById(R.id.order_pay_time);
            orderDeliveryTime = (TextView) itemView.findViewById(R.id.order_delivery_time);
        }

        /**
         * Overwrites every text field on each bind, so a recycled holder shows no text left over
         * from an earlier row.
         */
        public void setData(CommodityItem item) {
            orderStateTxt.setText("卖家已发货");
            orderRemainingTime.setText("剩9天23小时自动确认收货");
            warnTxt.setText("直接到账订单不支持退款，如需退款，请联系卖家\n" +
                    "超卖：无库存可能无法发货，请联系卖家");
            expressStateMessage.setText("快递已签收，签收人是 张三");
            expressTimeMessage.setText("2017-05-11  17:27");
            expressReveiverName.setText("收件人：李四");
            expressReveiverTel.setText("100 0000 0002");
            expressReveiverAddress.setText("收获地址：示例省 示例市 示例区 示例路1号");
            shopNameTxt.setText("示例店铺");
            //商品数据,最多显示3个商品
            int i;
            for (i = 0; i < commodityTotalLl.getChildCount(); i++) {
                if(i >= 3){
                    break;
                }
            }
            // Tops the commodity list up to three rows. The first bind of a holder adds three
            // CommodityViews, and a recycled holder that already has three skips the adding loop,
            // so rows do not pile up across binds.
            if (commodityTotalLl.getChildCount() < 3) {
                // i starts at the current child count, so exactly 3 minus that count rows are
                // added, e.g. one existing row gives two new ones.
                for (i = commodityTotalLl.getChildCount(); i < 3; i++) {
                    CommodityView commodityView = new CommodityView(itemView.getContext());
                    commodityView.wdiv_icon.showImgWithUri("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1495551057971&di=2b87ba4bbc22c8437afdf6de47509603&imgtype=0&src=http%3A%2F%2Fimg001.hc360.cn%2Fm8%2FM00%2FFE%2F5B%2FwKhQplVOTS6ELtkeAAAAAOnE0AY537.jpg");
                    commodityView.tv_name.setText("国潮SUA SuaMoment膝盖破坏飘带刀割修身街舞休闲脚裤");
                    commodityView.tv_sku.setText("颜色：黑色；尺码L");
                    commodityView.tv_price.setText("￥356.00");
                    // OR-ing the strike-through flag into the current paint flags keeps the other
                    // flags set and draws the original price crossed out.
                    commodityView.tv_original_price.getPaint().setFlags(commodityView.tv_original_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    commodityView.tv_original_price.setText("￥356.00");
                    commodityView.tv_num.setText("× 1");
                    commodityTotalLl.addView(commodityView);
                }
            }else {
                // With exactly three children this removes zero views starting at index 3, leaving
                // the rows as they are.
                commodityTotalLl.removeViews(commodityTotalLl.getChildCount(),3-commodityTotalLl.getChildCount());
            }
            //商品总价
            carriagePriceRlayout.setVisibility(View.VISIBLE);
            // Along with the carriage row, both discount rows are made visible because each gets a
            // value below.
            promotionPriceRlayout.setVisibility(View.VISIBLE);
            couponPriceRlayout.setVisibility(View.VISIBLE);
            originalPriceTxt.setText("￥624.00");
            carriagePriceTxt.setText("0.00");
            promotionContentTxt.setText("参加满100.00元减10.00元活动");
            promotionPriceTxt.setText("-￥10.00");
            couponContentTxt.setText("指定商品满100元减10.00元优惠券");
            couponPriceTxt.setText("-￥10.00");

            // The total and the paid amount follow from the figures above: 624.00 + 0.00 carriage
            // − 10.00 promotion − 10.00 coupon = 604.00.
            totalPriceTxt.setText("￥604.00");
            payPriceTxt.setText("604.00");
            buyerWxNum.setText("买家微信号：example_wx001");
            buyerExtraMessage.setText("买家备注：希望发货速度快一点啊！再快一点！再快一点！重要的事情说三遍！");
            // The copy button reads this text back and copies its digit run, so the text has to
            // contain at least one digit.
            orderNum.setText("示例店订单号：3172850004042308");
            orderRank.setText("订单分类：担保交易");
            orderSubmitTime.setText("下单时间：2017年05月09日 17:24");
            orderPayTime.setText("付款时间：2017年05月09日 17:24");
            orderDeliveryTime.setText("发货时间：2017年05月10日 15:40");
        }
    }
}
