// Stand-in for the host's operation-slot library: the slot answer, one entry per slot key.
package com.jalnelix.android.wdb.business.common.transformers.thor.data;

import java.io.Serializable;
import java.util.Map;

public class TransformerBehaviorResp implements Serializable {
    public Map<String, TransformerResp.Data1> data;
}
