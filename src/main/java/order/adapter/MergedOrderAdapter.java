package order.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.model.response.BuyerPayUrlResponse;

import java.util.List;

/**
 * ListView adapter showing the shop name, item count, price and description for each order of a
 * merged-payment response. getView reuses recycled rows through a holder kept in the view tag.
 * Each bind reads both the list and the shared highlight flag, which setOrders sets together
 * before notifying. Highlight mode turns the price red and hides every description.
 */
public class MergedOrderAdapter extends BaseAdapter {
    private Context context;
    private List<BuyerPayUrlResponse.MergerOrder> orders;
    /**
     * One flag for the whole list, applied to every row; it changes only through setOrders.
     */
    private boolean highlight;

     public static class MergedOrderViewHolder {
        private TextView nameView;
        private TextView countView;
        private TextView priceView;
        private TextView descView;

        public MergedOrderViewHolder(View root) {
            nameView = (TextView) root.findViewById(R.id.tv_name);
            countView = (TextView) root.findViewById(R.id.tv_count);
            priceView = (TextView) root.findViewById(R.id.tv_price);
            descView = (TextView) root.findViewById(R.id.tv_desc);
        }

        public void bindOrder(BuyerPayUrlResponse.MergerOrder order, boolean highlight) {
            nameView.setText(order.getShop_name());
            // The count is wrapped as "(共N件)", so 3 items show "(共3件)".
            countView.setText("(共" + order.getTotal_items() + "件)");
            if (highlight) {
                priceView.setTextColor(0xfff2263f);
            } else {
                priceView.setTextColor(0xff333333);
            }

            String price = order.getTotal_price();
            // With points, the price gets a second line: price "12.00" and points "50" render as
            // "12.00\n+50分"; empty or null points leave the price as is.
            if (!TextUtils.isEmpty(order.getWei_point())) {
                price = price+"\n+" + order.getWei_point() + "分";
            }
            priceView.setText(price);
            // The description shows only when highlight is off and the text is non-empty.
            if (highlight || TextUtils.isEmpty(order.getDesc())) {
                descView.setVisibility(View.GONE);
            } else {
                descView.setVisibility(View.VISIBLE);
                descView.setText(order.getDesc());
            }
        }
    }

    public MergedOrderAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MergedOrderViewHolder viewHolder;
        // A view is inflated only when none is recycled; its holder goes into the tag, so any
        // recycled view's tag is a MergedOrderViewHolder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wdb_order_item_list_merge_order, null);
            viewHolder = new MergedOrderViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MergedOrderViewHolder) convertView.getTag();
        }
        viewHolder.bindOrder(orders.get(position), highlight);

        return convertView;
    }

    public void setOrders(List<BuyerPayUrlResponse.MergerOrder> orders, boolean highlight) {
        this.orders = orders;
        this.highlight = highlight;
        this.notifyDataSetChanged();
    }


}
