/*
 * Serializable request carrying a single user id, which is null until assigned.
 */
package com.jalnelix.android.wdb.order.model.request;

import java.io.Serializable;

public class GetUserCardInfoRequest implements Serializable {

    public String userId;
}
