/*
 * Serializable request with one origin string, which is null until assigned.
 */
package com.jalnelix.android.wdb.order.model.request;

import java.io.Serializable;

public class GetOrderStatusCountRequest implements Serializable {
    public String from;
}
