/*
 * Serializable query for the head of a recommendation feed: page and limit for paging, three flags
 * that choose which extra data to include, and a source string.
 */
package com.jalnelix.android.wdb.order.model.request;

import java.io.Serializable;

public class GuessYouLikeReqRecommendHead implements Serializable {
    /**
     * Page and limit are 0 until set.
     */
    private int page;
    private int limit;
    /**
     * All three query flags default to false, so a request asks for none of the extras unless each
     * flag is set to true.
     */
    private boolean queryMarket;
    private boolean queryUserRelation;
    private boolean queryGuideInfo;
    private String source;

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

    public boolean isQueryMarket() {
        return queryMarket;
    }

    public void setQueryMarket(boolean queryMarket) {
        this.queryMarket = queryMarket;
    }

    public boolean isQueryUserRelation() {
        return queryUserRelation;
    }

    public void setQueryUserRelation(boolean queryUserRelation) {
        this.queryUserRelation = queryUserRelation;
    }

    public boolean isQueryGuideInfo() {
        return queryGuideInfo;
    }

    public void setQueryGuideInfo(boolean queryGuideInfo) {
        this.queryGuideInfo = queryGuideInfo;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
