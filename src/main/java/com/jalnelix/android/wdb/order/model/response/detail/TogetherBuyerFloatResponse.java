/*
 * Serializable pair of a float layer image URL and its jump URL.
 */
package com.jalnelix.android.wdb.order.model.response.detail;

import java.io.Serializable;

public class TogetherBuyerFloatResponse implements Serializable {
    public String floatLayerImgUrl;
    public String jumpUrl;
}
