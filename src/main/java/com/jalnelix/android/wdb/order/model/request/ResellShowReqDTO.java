/*
 * Serializable request type with no fields, so an instance carries no parameters.
 */
package com.jalnelix.android.wdb.order.model.request;

import java.io.Serializable;

public class ResellShowReqDTO implements Serializable {
}
