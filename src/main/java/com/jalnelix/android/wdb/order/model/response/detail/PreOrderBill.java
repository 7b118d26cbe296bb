/*
 * Presale bill: currentStage as a long and the list of staged prices.
 */
package com.jalnelix.android.wdb.order.model.response.detail;

import java.util.List;

public class PreOrderBill {
    public long currentStage;
    public List<PriceStage> priceStage;
}
