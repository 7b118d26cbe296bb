/*
 * Label and amount pair, with the amount kept as a string.
 */
package com.jalnelix.android.wdb.order.model.response.detail;

public class PaySubtract {
    public String amount;
    public String name;
}
