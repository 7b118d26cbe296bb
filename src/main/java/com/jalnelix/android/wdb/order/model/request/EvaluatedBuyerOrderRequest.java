/*
 * Serializable paging request; page number and page size both default to zero.
 */
package com.jalnelix.android.wdb.order.model.request;

import java.io.Serializable;

public class EvaluatedBuyerOrderRequest implements Serializable {
    public int pageNum;
    public int pageSize;
}
