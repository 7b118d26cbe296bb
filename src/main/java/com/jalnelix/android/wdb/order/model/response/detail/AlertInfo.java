/*
 * Serializable holder for an alert message and its buttons; each Button's int actionType takes the
 * values named by CLOSE_TYPE (1) or URL_TYPE (2).
 */
package com.jalnelix.android.wdb.order.model.response.detail;

import java.io.Serializable;
import java.util.List;

public class AlertInfo implements Serializable {
    public String alertMsg;
    public List<Button> buttons;

    public static class Button implements Serializable {
        public static final int CLOSE_TYPE = 1;
        public static final int URL_TYPE = 2;
        public int actionType;
        public String text;
        public String url;
    }
}
