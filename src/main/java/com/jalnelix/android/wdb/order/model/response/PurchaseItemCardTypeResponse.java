/*
 * Extends PurchaseItem with the same fixed card type 1018 and the same setter that ignores its
 * argument, so card-type handling matches the parent.
 */
package com.jalnelix.android.wdb.order.model.response;

import com.jalnelix.android.wdb.order.model.CardTypeInterface;

import java.io.Serializable;

public class PurchaseItemCardTypeResponse extends GetRecommendByServiceResponse.PurchaseItem implements CardTypeInterface, Serializable {
    @Override
    public void setCardType(int cardType) {

    }

    @Override
    public int getCardType() {
        return 1018;
    }
}
