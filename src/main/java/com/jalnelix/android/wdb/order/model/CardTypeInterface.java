/*
 * Contract for models that carry an integer card type, which callers can both read and reassign.
 */
package com.jalnelix.android.wdb.order.model;

public interface CardTypeInterface {
    int getCardType();

    void setCardType(int type);
}
