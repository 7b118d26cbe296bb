/*
 * RecyclerView adapter listing the commodities of a buyer check-order response, each row showing
 * the item name and head image. setItems swaps in the caller's list by reference without
 * notifying, so the caller must trigger a refresh after replacing it.
 */
package order.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.model.response.BuyerCheckOrderResponse;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;

/**
 * 部分订单信息adapter
 */

public class SellOutAdapter extends RecyclerView.Adapter<SellOutAdapter.SellOutViewHolder> {

    /**
     * Starts empty, so getItemCount returns 0 before setItems; passing null to setItems makes
     * getItemCount throw.
     */
    ArrayList<BuyerCheckOrderResponse.CommodityItem> items = new ArrayList<>();

    @Override
    public SellOutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new SellOutViewHolder(inflater.inflate(R.layout.wdb_order_partly_order_sell_out_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SellOutViewHolder holder, int position) {
        holder.nameView.setText(items.get(position).item_name);
        holder.imageView.showImgWithUri(items.get(position).img_head);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(ArrayList<BuyerCheckOrderResponse.CommodityItem> items) {
        this.items = items;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter instance.
     */
    class SellOutViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        WdImageView imageView;

        public SellOutViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_goods_name);
            imageView = (WdImageView) itemView.findViewById(R.id.img_good_pic);
        }
    }
}
