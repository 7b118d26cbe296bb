/*
 * Serializable response listing commodity items, each with sold-out and normal flags, item,
 * real-item and SKU ids, a count, a name and a head image.
 */
package com.jalnelix.android.wdb.order.model.response;

import java.io.Serializable;
import java.util.ArrayList;

public class BuyerCheckOrderResponse implements Serializable{

    /**
     * Nested so the item type belongs to this response; its fields are public, and the booleans
     * default to false and count to 0.
     */
    public static class CommodityItem implements Serializable {
        public boolean sold_out;
        public boolean normal;
        public String item_id;
        public String real_item_id;
        public String sku_id;
        public int count;
        public String item_name;
        public String img_head;
    }

    /**
     * Starts as an empty list, so getItem_list returns null only after setItem_list is passed
     * null.
     */
    private ArrayList<CommodityItem> item_list = new ArrayList<>();

    public ArrayList<CommodityItem> getItem_list() {
        return item_list;
    }

    public void setItem_list(ArrayList<CommodityItem> item_list) {
        this.item_list = item_list;
    }
}
