/*
 * Holds a status title, description text and an icon reference string.
 */
package com.jalnelix.android.wdb.order.model.response.detail;

public class StatusDetailDesc {

    public String desc;
    public String iconUrl; // 图标MD5  具体参考对应图标使用的规范
    public String title;
}
