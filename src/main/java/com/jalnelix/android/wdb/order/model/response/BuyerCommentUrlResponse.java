/*
 * Serializable response carrying a single comment URL string through a getter and setter.
 */
package com.jalnelix.android.wdb.order.model.response;

import java.io.Serializable;

public class BuyerCommentUrlResponse implements Serializable {
    private String comment_url;

    public String getComment_url() {
        return comment_url;
    }

    public void setComment_url(String comment_url) {
        this.comment_url = comment_url;
    }
}
