/*
 * Serializable response with a message and a contact phone string, both null by default.
 */
package com.jalnelix.android.wdb.order.model.response;

import java.io.Serializable;

public class OrderRemindDeliverResponse implements Serializable {
    public String message;
    public String contract_phone;
}
