/*
 * Declares a contract for objects whose integer card type can be read and replaced.
 */
package com.jalnelix.android.wdb.order.model;

public interface CartTypeInterface {
    int getCardType();

    void setCardType(int cardType);
}
