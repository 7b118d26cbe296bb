/*
 * Serializable holder for a pickup code with its display title and tips text.
 */
package com.jalnelix.android.wdb.order.model.response.detail;

import java.io.Serializable;

public class PickUpInfo implements Serializable {
    /** 取货码 */
    public String code;
    /** 取货码对应显示文案 */
    public String title;
    /** 取货码对应tips提示 */
    public String tips;

}
