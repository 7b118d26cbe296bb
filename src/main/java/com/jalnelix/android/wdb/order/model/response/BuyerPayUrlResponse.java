/*
 * Serializable payment response holding a cashier URL, a message, an IM id, an optional embedded
 * buyer order, a list of merged orders and an operation-type code. The static codes classify
 * operation_type, and isMergerOrder and isMergerSuccess test it against the two merge codes.
 * getMergerOrders builds one combined id list: ids from the merged-order list come first, then any
 * caller-supplied ids not already present.
 */
package com.jalnelix.android.wdb.order.model.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BuyerPayUrlResponse implements Serializable {
    /**
     * Codes compared with operation_type: 0 success, 1 error, 2 merge failed, 3 merge succeeded.
     */
    public static int SUCCESS = 0;
    public static int ERROR  = 1;
    public static int COUPON_MERGER_ERROR = 2;
    public static int COUPON_MERGER_SUCCESS = 3;

    private String cashier_url;
    private String message;
    private String im_id;
    private List<MergerOrder> order_list;
    /**
     * Defaults to 0, which equals SUCCESS when the field is never set.
     */
    private int operation_type;//0-成功 1-异常 2-合并订单失败 3-合并订单成功

    public String getCashier_url() {
        return cashier_url;
    }

    public void setCashier_url(String cashier_url) {
        this.cashier_url = cashier_url;
    }

    private BuyerOrderResponse buyerOrderResponse;

    public BuyerOrderResponse getBuyerOrderResponse() {
        return buyerOrderResponse;
    }

    public void setBuyerOrderResponse(BuyerOrderResponse buyerOrderResponse) {
        this.buyerOrderResponse = buyerOrderResponse;
    }

    public String getIm_id() {
        return im_id;
    }

    public void setIm_id(String im_id) {
        this.im_id = im_id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getOperation_type() {
        return operation_type;
    }

    public void setOperation_type(int operation_type) {
        this.operation_type = operation_type;
    }

    public List<MergerOrder> getOrder_list() {
        return order_list;
    }

    public void setOrder_list(List<MergerOrder> order_list) {
        this.order_list = order_list;
    }

    /**
     * True for codes 2 and 3, meaning a merge was attempted whether it failed or not; false for 0,
     * 1 and any other value.
     */
    public boolean isMergerOrder(){
        return operation_type == BuyerPayUrlResponse.COUPON_MERGER_ERROR ||
                operation_type == BuyerPayUrlResponse.COUPON_MERGER_SUCCESS;
    }

    /**
     * True only for code 3, so a failed merge (2) still counts as a merger order but not as a
     * success.
     */
    public boolean isMergerSuccess(){
        return operation_type == BuyerPayUrlResponse.COUPON_MERGER_SUCCESS;
    }

    /**
     * Always returns a new, non-null list, and neither order_list nor the argument is modified.
     * Example: merged ids [A, B] with source [B, C, C] yield [A, B, C].
     */
    public List<String> getMergerOrders(List<String> sourceOrderList){
        List<String> allOrders = new ArrayList<>();
        // A null merged list is skipped, so the result can consist only of the caller's ids.
        if(order_list!=null){
            for (int i = 0; i < order_list.size(); i++) {
                // Ids are copied without a duplicate check, so repeats inside order_list are kept.
                allOrders.add(order_list.get(i).getOrder_id());
            }
        }
        /**
         * 把传入的订单中尚未包含的也加入到结果列表中
         * */
        if(sourceOrderList!=null){
            for (int i = 0; i < sourceOrderList.size(); i++) {
                // contains also sees ids added earlier in this loop, so repeats within
                // sourceOrderList are dropped too; each check is a linear scan of the list.
                if(!allOrders.contains(sourceOrderList.get(i))){
                    allOrders.add(sourceOrderList.get(i));
                }
            }
        }
        return allOrders;
    }

    /**
     * Summary of one merged order; the price and point values are held as strings, and the item
     * total as a long.
     */
    public static class MergerOrder implements Serializable{
        private String order_id;
        private String shop_name;
        private long total_items;
        private String total_price;
        private String desc;
        private String wei_point;

        public String getShop_name() {
            return shop_name;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public long getTotal_items() {
            return total_items;
        }

        public void setTotal_items(long total_items) {
            this.total_items = total_items;
        }

        public String getTotal_price() {
            return total_price;
        }

        public void setTotal_price(String total_price) {
            this.total_price = total_price;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getWei_point() {
            return wei_point;
        }

        public void setWei_point(String wei_point) {
            this.wei_point = wei_point;
        }
    }
}
