/*
 * Groups an order's bill: a subtract line, a payment line, a list of price lines and a total.
 */
package com.jalnelix.android.wdb.order.model.response.detail;

import java.util.List;

public class NormalOrderBillInfo {
    public PaySubtract paySubtract;
    public Payment payment;
    public List<Price> price;
    public TotalPrice totalPrice;
}
