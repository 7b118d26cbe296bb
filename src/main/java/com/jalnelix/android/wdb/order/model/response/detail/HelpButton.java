/*
 * Serializable pair of a button's label text and the URL it targets.
 */
package com.jalnelix.android.wdb.order.model.response.detail;

import java.io.Serializable;

public class HelpButton implements Serializable {
    /** 按钮文字 */
    public String text;
    /** 按钮事件 */
    public String url;
}
