/*
 * Serializable response carrying one message string, which is null until assigned.
 */
package com.jalnelix.android.wdb.order.model.response;

import java.io.Serializable;

public class OrderDelayResponse implements Serializable{
    public String message;//文案
}
