/*
 * Plain serializable holder of six public string fields, each null until a caller assigns it.
 */
package com.jalnelix.android.wdb.order.model.request;

import java.io.Serializable;

/**
 * 加购广告参数
 */
public class AddCartAdParam implements Serializable {
    public String adsk;
    public String action;
    public String targetType;
    public String biz;
    public String targetId;
    public String shopId;
}
