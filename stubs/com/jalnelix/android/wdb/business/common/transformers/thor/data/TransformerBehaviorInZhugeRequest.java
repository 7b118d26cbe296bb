// Stand-in for the host's operation-slot library: the slot request, the page's parameters and the
// slot keys asked for (fastjson-serialised through its getters).
package com.jalnelix.android.wdb.business.common.transformers.thor.data;

import java.util.HashMap;
import java.util.Map;

public class TransformerBehaviorInZhugeRequest {
    private Map<String, Object> pageParams = new HashMap<>();
    private String[] spaceKeys = new String[0];

    public static TransformerBehaviorInZhugeRequest create(Map<String, ?> pageParams, String[] spaceKeys) {
        TransformerBehaviorInZhugeRequest request = new TransformerBehaviorInZhugeRequest();
        if (pageParams != null) {
            request.pageParams.putAll(pageParams);
        }
        if (spaceKeys != null) {
            request.spaceKeys = spaceKeys.clone();
        }
        return request;
    }

    public Map<String, Object> getPageParams() {
        return pageParams;
    }

    public void setPageParams(Map<String, Object> pageParams) {
        this.pageParams = pageParams;
    }

    public String[] getSpaceKeys() {
        return spaceKeys;
    }

    public void setSpaceKeys(String[] spaceKeys) {
        this.spaceKeys = spaceKeys;
    }
}
