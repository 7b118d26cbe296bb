/*
 * Fills a row of up to three recommended products, each shown in a slot made of an image, a price
 * and a tag, and handles taps on the row's close icon and on each image. The two-argument
 * constructor finds the close view and the three slots' views. bind then fills the slots in list
 * order from model.orderRecommendItemModelList and hides every slot past the end of the list.
 * Tapping close passes the model and adapter position to the listener, clears the static
 * BaseOrderFragment.enableRecommend flag and tracks the click. Tapping an image opens the product
 * detail page and sends a click event. bind relies on the views that only the two-argument
 * constructor sets.
 */
package order.holder;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.lib.utils.CollectionUtil;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.recommend.model.response.RecommendItemModel;
import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.fragment.base.BaseOrderFragment;
import com.jalnelix.android.wdb.order.model.response.RecommendItemListModel;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import order.util.TraceUtil;

public class RecommendViewHolder extends BaseViewHolder {
    private ImageView closeView;
    /**
     * Three slots in layout order: slot 0 shows list entry 0, and so on.
     */
    private List<ItemHolder> items;
    /**
     * May be null. A close tap then does nothing at all: the flag stays set and no event is
     * tracked.
     */
    private OnCloseListener listener;

    public interface OnCloseListener {
        void onClose(RecommendItemListModel data, int position);
    }

    public RecommendViewHolder(View itemView) {
        super(itemView);
    }

    public RecommendViewHolder(View itemView, OnCloseListener listener) {
        super(itemView);
        this.listener = listener;
        closeView = itemView.findViewById(R.id.iv_close);
        items = new ArrayList<>();
        items.add(new ItemHolder(itemView.findViewById(R.id.wdiv_item0),
                itemView.findViewById(R.id.tv_price0),
                itemView.findViewById(R.id.wdiv_item_tag0)));
        items.add(new ItemHolder(itemView.findViewById(R.id.wdiv_item1),
                itemView.findViewById(R.id.tv_price1),
                itemView.findViewById(R.id.wdiv_item_tag1)));
        items.add(new ItemHolder(itemView.findViewById(R.id.wdiv_item2),
                itemView.findViewById(R.id.tv_price2),
                itemView.findViewById(R.id.wdiv_item_tag2)));
    }

    public void bind(final RecommendItemListModel model) {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getLayoutPosition is read when the tap happens, not at bind time, so it
                    // reflects the row's current place in the list.
                    listener.onClose(model, getLayoutPosition());
                    BaseOrderFragment.enableRecommend = false;
                    WDUT.trackClickEvent("order_rec_close");
                }
            }
        });
        // i is declared outside the loop so that the second loop starts at the first slot this one
        // left unfilled. For example, with two items slots 0 and 1 are filled and the second loop
        // hides slot 2.
        int i = 0;
        for (; i < items.size(); i++) {
            // A list longer than three entries is cut off here, because the loop bound is the slot
            // count.
            if (i >= model.orderRecommendItemModelList.size()) {
                break;
            }
            RecommendItemModel item = model.orderRecommendItemModelList.get(i);
            items.get(i).image.setVisibility(View.VISIBLE);
            items.get(i).price.setVisibility(View.VISIBLE);
            items.get(i).image.load(item.itemMainPic);

            // The last tag matching type 100/130 or showType 0 wins
            RecommendItemModel.TopTag tag = null;
            if (!CollectionUtil.isEmpty(item.tagList)) {
                // tagList is cast through a raw List, so its elements are taken to be TopTag.
                for (RecommendItemModel.TopTag t : (List<RecommendItemModel.TopTag>) (List) item.tagList) {
                    if (t.type == 100 || t.type == 130 || t.showType == 0) {
                        tag = t;
                    }
                }
            } else {
                // No tags means tag stays null, so the branch further down also hides the view.
                items.get(i).tag.setVisibility(View.GONE);
            }
            if (tag != null) {
                items.get(i).tag.setVisibility(View.VISIBLE);
                items.get(i).tag.setText(tag.data);
                // null marks a failed parse, and the background then keeps whatever color it last
                // had.
                Integer value = null;
                try {
                    // A color such as "0xFF1F50" becomes "#FF1F50" for parseColor. An unknown
                    // format throws IllegalArgumentException, and a null color throws
                    // NullPointerException; both are caught here and value stays null.
                    value = Color.parseColor(tag.color.replace("0x", "#"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (value != null) {
                    // The tag's layout background must be a GradientDrawable. setColor changes
                    // that drawable in place, so the color carries over when the view is recycled.
                    GradientDrawable drawable = (GradientDrawable) items.get(i).tag.getBackground();
                    drawable.setColor(value);
                }
            } else {
                items.get(i).tag.setVisibility(View.GONE);
            }
            // A final copy that the anonymous click listener can capture; tag itself is reassigned
            // in the loop.
            final RecommendItemModel.TopTag chosenTag = tag;
            items.get(i).image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map params = new HashMap<>();
                    params.put("product_id", item.itemId);
                    params.put("adsk", item.adsk);
                    params.put("spoor", item.spoor);
                    WDBRoute.goodsDetail(itemView.getContext(), params);

                    Map<String, String> map = new HashMap<>();
                    // Concatenating with "" turns each value into a string, and a null object
                    // becomes "null".
                    map.put("shopId", "" + item.sellerId);
                    map.put("itemId", "" + item.itemId);
                    map.put("adsk", "" + item.adsk);
                    map.put("spoor", "" + item.spoor);
                    if (chosenTag != null) {
                        map.put("tagTitle", chosenTag.data);
                    }
                    WDUT.commitClickEvent("adskcard_item", map);
                }
            });

            // The price is divided by 100.0 before display. For example 1990 gives 19.9, then
            // "19.9", which formatPrice turns into "19.90", shown as "￥19.90".
            double value = item.itemPrice / 100.0;
            String price = "" + value;
            items.get(i).price.setText("￥" + TraceUtil.formatPrice(price));
        }
        // Hides the image, price and tag of unused slots.
        for (; i < items.size(); i++) {
            // INVISIBLE keeps the empty slot's space, so the filled slots stay where they are. The
            // tag is removed with GONE instead.
            items.get(i).image.setVisibility(View.INVISIBLE);
            items.get(i).price.setVisibility(View.INVISIBLE);
            items.get(i).tag.setVisibility(View.GONE);
        }
    }

    private static class ItemHolder {
        public WdImageView image;
        public TextView price;
        public TextView tag;

        public ItemHolder(WdImageView image, TextView price, TextView tag) {
            this.image = image;
            this.price = price;
            this.tag = tag;
        }
    }
}
