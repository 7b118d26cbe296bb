/*
 * Data holder for a per-item button with label, URL, bubble text and highlight value.
 */
package com.jalnelix.android.wdb.order.model.response.detail;

public class ItemButton {
    public String bubbleDesc; //按钮气泡文案
    public int highLight; //按钮是否高亮
    public String text;
    public String url;
}
