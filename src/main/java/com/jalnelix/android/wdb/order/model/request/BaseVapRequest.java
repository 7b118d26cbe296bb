/*
 * Request base type that adds no members to BaseRequest.
 */
package com.jalnelix.android.wdb.order.model.request;

import com.jalnelix.vap.android.BaseRequest;

public class BaseVapRequest extends BaseRequest {
}
