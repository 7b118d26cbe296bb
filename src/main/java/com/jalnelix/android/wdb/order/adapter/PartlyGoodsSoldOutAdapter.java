/*
 * Lists the sold-out commodities of a checked order, one row per
 * BuyerCheckOrderResponse.CommodityItem, showing its name and head image. setSoldOutItems supplies
 * the list, and getItemCount and onBindViewHolder both read it by position.
 */
package com.jalnelix.android.wdb.order.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.model.response.BuyerCheckOrderResponse;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;

public class PartlyGoodsSoldOutAdapter extends RecyclerView.Adapter<PartlyGoodsSoldOutAdapter.ViewHolder> {

    /**
     * Starts empty, so the adapter shows no rows until setSoldOutItems is called.
     */
    ArrayList<BuyerCheckOrderResponse.CommodityItem> soldOutItems = new ArrayList<>();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row view to the list itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wdb_order_partly_order_sell_out_item, parent, false));    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.goodNameTv.setText(soldOutItems.get(position).item_name);
        holder.goodPicImg.showImgWithUri(soldOutItems.get(position).img_head);
    }

    @Override
    public int getItemCount() {
        return soldOutItems.size();
    }

    public void setSoldOutItems(ArrayList<BuyerCheckOrderResponse.CommodityItem> soldOutItems) {
        // Keeps the caller's list by reference and sends no change notification. The rows reflect
        // the new list the next time the RecyclerView asks the adapter for its count and bindings.
        this.soldOutItems = soldOutItems;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView goodNameTv;
        WdImageView goodPicImg;
        public ViewHolder(View itemView) {
            super(itemView);
            goodNameTv=(TextView)itemView.findViewById(R.id.tv_goods_name);
            goodPicImg=(WdImageView) itemView.findViewById(R.id.img_good_pic);
        }
    }
}
