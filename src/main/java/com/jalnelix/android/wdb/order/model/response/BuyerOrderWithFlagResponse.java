/*
 * Serializable page of buyer orders with a last-page flag and a placeholder order id, read and
 * written through getters and setters. No field is initialized here, so the id and the list are
 * null until set, and lastPage is false.
 */
package com.jalnelix.android.wdb.order.model.response;

import java.io.Serializable;
import java.util.List;

/**
 * 订单列表的每一页数据以及标志位数据
 * */
public class BuyerOrderWithFlagResponse implements Serializable {
    private String statusOrderId;//该字段用来标记占位（已取消，已关闭订单），前端删除列表中此订单后，将状态改为其他有效订单状态为止
    private boolean lastPage;//是否是最后一页
    private List<BuyerOrderResponse> listRespDTOList;//该page的数据列表集合，可能其中没有数据

    public String getStatusOrderId() {
        return statusOrderId;
    }

    /**
     * The parameter is named orderId, but it writes statusOrderId.
     */
    public void setStatusOrderId(String orderId) {
        this.statusOrderId = orderId;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    /**
     * Returns null until setListRespDTOList is called, because no default list is created.
     */
    public List<BuyerOrderResponse> getListRespDTOList() {
        return listRespDTOList;
    }

    public void setListRespDTOList(List<BuyerOrderResponse> listRespDTOList) {
        this.listRespDTOList = listRespDTOList;
    }
}
