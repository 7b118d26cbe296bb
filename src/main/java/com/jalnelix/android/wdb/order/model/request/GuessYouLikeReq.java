/*
 * Serializable query for a page of recommended items. It holds page and limit for paging, a
 * free-form params map, the item ids the recommendation starts from, a source string and a
 * business id. The business id can be set directly or derived from a caller code through
 * initBusinessIdByFrom.
 */
package com.jalnelix.android.wdb.order.model.request;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class GuessYouLikeReq implements Serializable {
    private int page;
    private int limit;
    private Map<String, Object> params;
    private List<String> itemIds;
    private String source;
    private String businessId;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public List<String> getItemIds() {
        return itemIds;
    }

    public void setItemIds(List<String> itemIds) {
        this.itemIds = itemIds;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    /**
     * Sets the business id from the caller's "from" code: 1 is the order centre (277).
     */
    public void initBusinessIdByFrom(int from) {
        // For example, from 1 gives "277", while from 5 gives "5" and -1 gives "-1"; any earlier
        // business id is overwritten.
        businessId = from == 1 ? "277" : String.valueOf(from);
    }
}
