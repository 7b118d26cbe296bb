/*
 * Serializable model of an order's usage codes, kept at two levels: ecodes lists codes for the
 * whole order, while each QrCodeDetail groups its own QR URL, status and Encode list. codeTotal is
 * a long count kept beside these lists.
 */
package com.jalnelix.android.wdb.order.model.response.detail;

import java.io.Serializable;
import java.util.List;

public class EcodeInfo implements Serializable {
    /** 码总数 */
    public long codeTotal;
    /** 二维码状态标签. */
    public int qrCodeStatus;
    /**
     * Order-level QR string; each QrCodeDetail also carries its own qrUrl.
     */
    public String qrUrl;
    /** 可使用天数 */
    public String usePeriod;
    /** 使用码列表. */
    public List<Encode> ecodes;
    /** 二维码详细列表 */
    public List<QrCodeDetail> qrCodeDetails;

    public static class QrCodeDetail implements Serializable {
        /** 二维码状态 */
        public int status;
        /** 二维码状态信息 */
        public String statusDesc;
        /** 可使用天数 */
        public String validTime;
        public String qrUrl;
        /** 是否显示底部一键查看全部券码 */
        public boolean showHideAllCodesBottom;
        /** 使用码列表. */
        public List<Encode> ecodes;
    }
}
