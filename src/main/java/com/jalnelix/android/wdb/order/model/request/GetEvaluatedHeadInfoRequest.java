/*
 * Serializable request whose exhibit code defaults to "order" and whose space-code list starts
 * with the single entry "comment".
 */
package com.jalnelix.android.wdb.order.model.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetEvaluatedHeadInfoRequest implements Serializable {

    public String exhibitCode = "order";  // 默认值"order"

    public List<String> spaceCodeList;    // 默认传"comment"

    /**
     * Each instance builds its own mutable list, so adding codes to one request leaves the others
     * unchanged.
     */
    public GetEvaluatedHeadInfoRequest() {
        this.spaceCodeList = new ArrayList<>();
        this.spaceCodeList.add("comment");
    }
}
