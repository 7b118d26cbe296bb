/*
 * Plain state object: cardType is read and written only through the CardTypeInterface methods,
 * while exposed is a public field that callers set directly; both start at 0 and false.
 */
package com.jalnelix.android.wdb.order.model;

import java.io.Serializable;

/**
 * The base of every card shown in the order lists: it carries the card type that picks the
 * holder, and whether the card has been reported as exposed.
 */
public class CommodityItem implements CardTypeInterface, Serializable {
    private int cardType;
    public boolean exposed;

    @Override
    public int getCardType() {
        return cardType;
    }

    @Override
    public void setCardType(int cardType) {
        this.cardType = cardType;
    }
}
