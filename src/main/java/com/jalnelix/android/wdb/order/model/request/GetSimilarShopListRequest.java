/*
 * Serializable paging request for shops similar to a given shop. Page and limit default to 0, so
 * callers set both, and page counts from 1.
 */
package com.jalnelix.android.wdb.order.model.request;

import java.io.Serializable;

public class GetSimilarShopListRequest implements Serializable {

    /**
     * shopId
     */
    public String shopId;

    /**
     * page Id : 从1开始
     */
    public int page;

    /**
     * 每页大小
     */
    public int limit;
}
