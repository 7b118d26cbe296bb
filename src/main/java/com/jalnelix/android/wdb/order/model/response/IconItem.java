package com.jalnelix.android.wdb.order.model.response;

import java.io.Serializable;

/**
 * 图标
 */

public class IconItem implements Serializable {

    /**
     * 图标背景链接
     */
    public String iconUrl;

    /**
     * ICON 上文字
     */
    public String text;
}
