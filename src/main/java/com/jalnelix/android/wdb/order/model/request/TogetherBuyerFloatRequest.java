/*
 * Serializable request carrying a list of order ids, which is null until assigned.
 */
package com.jalnelix.android.wdb.order.model.request;

import java.io.Serializable;
import java.util.List;

public class TogetherBuyerFloatRequest implements Serializable {
    public List<String> orderIds;
}
