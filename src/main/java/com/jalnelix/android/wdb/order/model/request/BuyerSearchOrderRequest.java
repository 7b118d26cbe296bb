/*
 * Serializable query that searches the buyer's orders by keyword, one page at a time, with an
 * optional list of sort keys.
 */
package com.jalnelix.android.wdb.order.model.request;

import java.io.Serializable;
import java.util.List;

public class BuyerSearchOrderRequest implements Serializable {
    private String keyword;
    private int page_no;
    private int page_size;
    /**
     * The list is stored as passed, not copied, so later changes by the caller show up in this
     * request.
     */
    private List<String> sortList;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getPage_no() {
        return page_no;
    }

    public void setPage_no(int page_no) {
        this.page_no = page_no;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public List<String> getSortList() {
        return sortList;
    }

    public void setSortList(List<String> sortList) {
        this.sortList = sortList;
    }
}
