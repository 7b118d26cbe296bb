/*
 * Holds one named value with a format string and a list of image strings.
 */
package com.jalnelix.android.wdb.order.model.response.detail;

import java.util.ArrayList;

public class CustomInfos {
    public String format;
    public ArrayList<String> imgs;
    public String name;
    public String value;
}
