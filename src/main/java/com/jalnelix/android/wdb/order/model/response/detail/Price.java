/*
 * One bill line: name, amount string, message, icon, special note and link URL.
 */
package com.jalnelix.android.wdb.order.model.response.detail;

public class Price {
    public String amount;
    public String iconUrl;
    public String msg;
    public String name;
    public String specialDesc;
    public String url;
}
