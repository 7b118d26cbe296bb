/*
 * Serializable request that adds several goods lines to the cart in one call, one Item per line in
 * itemList.
 */
package com.jalnelix.android.wdb.order.model.request;

import java.io.Serializable;
import java.util.List;

public class MultiAddCartRequest implements Serializable {
    private List<Item> itemList;

    public List<Item> getItemList() {
        return itemList;
    }

    public void setItemList(List<Item> itemList) {
        this.itemList = itemList;
    }

    /** One goods line to add: item, sku and how many. */
    public static class Item implements Serializable {
        public String itemId;
        public String skuId;
        /**
         * A plain int that is 0 until set.
         */
        public int count;
    }
}
