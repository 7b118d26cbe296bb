/*
 * Page of buyer orders with a last-page flag and a list of sort ids, read and written through
 * getters and setters. Unlike the other response models it does not implement Serializable. Both
 * lists are null until set, and lastPage defaults to false.
 */
package com.jalnelix.android.wdb.order.model.response;

import java.util.List;

public class SearchOrderResponse {
    private boolean lastPage;//是否是最后一页
    private List<String> sortList;//weex订单列表排序id集合
    private List<BuyerOrderResponse> listRespDTOList;//该page的数据列表集合，可能其中没有数据

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public List<String> getSortList() {
        return sortList;
    }

    public void setSortList(List<String> sortList) {
        this.sortList = sortList;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this response.
     */
    public List<BuyerOrderResponse> getListRespDTOList() {
        return listRespDTOList;
    }

    public void setListRespDTOList(List<BuyerOrderResponse> listRespDTOList) {
        this.listRespDTOList = listRespDTOList;
    }
}
