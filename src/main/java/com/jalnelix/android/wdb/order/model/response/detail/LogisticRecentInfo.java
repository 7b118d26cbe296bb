/*
 * Holds the text and time strings of one logistics entry.
 */
package com.jalnelix.android.wdb.order.model.response.detail;

public class LogisticRecentInfo {
    public String text;
    public String time;
}
