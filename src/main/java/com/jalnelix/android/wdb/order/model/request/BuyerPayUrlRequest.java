/*
 * Serializable request for a payment link that covers one or more orders at once, with the
 * installment choice held as a string rather than a boolean.
 */
package com.jalnelix.android.wdb.order.model.request;

import java.io.Serializable;
import java.util.List;

public class BuyerPayUrlRequest implements Serializable {
    private List<String> order_ids;
    private String use_installment;

    public List<String> getOrder_ids() {
        return order_ids;
    }

    public void setOrder_ids(List<String> order_ids) {
        this.order_ids = order_ids;
    }

    public String getUse_installment() {
        return use_installment;
    }

    public void setUse_installment(String use_installment) {
        this.use_installment = use_installment;
    }
}
