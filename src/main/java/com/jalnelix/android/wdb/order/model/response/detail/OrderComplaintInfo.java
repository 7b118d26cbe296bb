/*
 * Holds a proxy phone status message and the URL paired with it.
 */
package com.jalnelix.android.wdb.order.model.response.detail;

public class OrderComplaintInfo {
    public String proxyPhoneStatusMsg;
    public String proxyPhoneStatusUrl;
}
