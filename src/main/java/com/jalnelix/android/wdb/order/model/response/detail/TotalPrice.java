/*
 * Label and amount pair for the total, with the amount kept as a string.
 */
package com.jalnelix.android.wdb.order.model.response.detail;

public class TotalPrice {
    public String amount;
    public String name;
}
