/*
 * Single boolean flag, false when absent from the JSON, marking a period order.
 */
package com.jalnelix.android.wdb.order.model.response.detail;

public class OrderFlagInfo {
    public boolean ifPeriodOrder;
}
