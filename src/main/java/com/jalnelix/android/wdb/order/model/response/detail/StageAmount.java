/*
 * Amount line for a stage, with the same fields as Price but a separate type.
 */
package com.jalnelix.android.wdb.order.model.response.detail;

public class StageAmount {
    public String amount;
    public String iconUrl;
    public String msg;
    public String name;
    public String specialDesc;
    public String url;
}
