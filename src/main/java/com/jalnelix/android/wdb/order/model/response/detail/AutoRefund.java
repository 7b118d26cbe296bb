/*
 * Holds one outer string and a list of inner strings, with no behavior.
 */
package com.jalnelix.android.wdb.order.model.response.detail;

import java.util.List;

/**
 * 调用外部接口退款
 */
public class AutoRefund {

    public String outer;

    public List<String> inner;
}
