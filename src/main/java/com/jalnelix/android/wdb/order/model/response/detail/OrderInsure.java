/*
 * Holds whether the order is insured and the policy id string.
 */
package com.jalnelix.android.wdb.order.model.response.detail;

public class OrderInsure {
    public boolean orderIsInsured;
    public String policyId;
}
