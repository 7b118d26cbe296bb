/*
 * Declares one remote call tagged with a ThorApi name, version and scope; it takes an ad parameter
 * and has no callback.
 */
package com.jalnelix.android.wdb.order.thor.service;

import com.jalnelix.android.lib.protocol.thor.ThorApi;
import com.jalnelix.android.wdb.order.model.request.AddCartAdParam;

public interface MclarenService {

    @ThorApi(name = "deduct.cpc", version = "1.0", scope = "mclaren")
    void searchCartCpcDeduct(AddCartAdParam addCartAdParam);

}
