/*
 * Data holder for a button with an icon URL, label text and target URL.
 */
package com.jalnelix.android.wdb.order.model.response.detail;

public class ContactButton {
    public String iconUrl;
    public String text;
    public String url;
}
