// Stand-in for the host's operation-slot library (business.common.transformers): the thor service
// that fetches the banner slots of a page.
package com.jalnelix.android.wdb.business.common.transformers.thor;

import com.jalnelix.android.lib.protocol.thor.ThorApi;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.wdb.business.common.transformers.thor.data.TransformerBehaviorInZhugeRequest;
import com.jalnelix.android.wdb.business.common.transformers.thor.data.TransformerBehaviorResp;

public interface PoseidonService {
    @ThorApi(name = "zhuge.behaviorTransformers", version = "1.0", scope = "poseidon")
    void getBehaviorTransformersInfoInZunGe(TransformerBehaviorInZhugeRequest request, ThorCallback<TransformerBehaviorResp> callback);
}
