/*
 * Serializable record for one usage code: the code string, an int status with its display text,
 * the validity period, and who verified it and when.
 */
package com.jalnelix.android.wdb.order.model.response.detail;

import java.io.Serializable;

public class Encode implements Serializable {
    /** 使用码 */
    public String code;
    /** 使用码状态 */
    public int status;
    /** 使用码状态信息 */
    public String statusDesc;
    /** 使用有效时间 */
    public String validTime;
    /** 核销人 */
    public String verifier;
    /** 核销时间 */
    public String verifyTime;
    /** 该二维码的信息 */
    public String qrUrl;
}
