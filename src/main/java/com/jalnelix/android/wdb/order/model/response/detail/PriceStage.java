/*
 * One presale stage: its number and name, pay status and expiry text, stage amount and its price
 * lines.
 */
package com.jalnelix.android.wdb.order.model.response.detail;

import java.util.List;

public class PriceStage {
    public String expireTimeMsg;
    public String payStatusDesc;
    public long stage;
    public String stageName;
    public StageAmount stageAmount;
    public List<Price> price;
}
