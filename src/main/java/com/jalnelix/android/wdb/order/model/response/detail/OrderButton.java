/*
 * Model of an order-level button with an int type, label, highlight and bubble fields; the nested
 * serializable Ext carries pu_code, qr_url and qr_name values, bound from snake_case JSON keys by
 * fastjson annotations.
 */
package com.jalnelix.android.wdb.order.model.response.detail;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class OrderButton {

    public String bubbleDesc; //气泡
    public int highLight;
    public String text;
    public int type;            // 按钮类型，1：查看二维码 2:跳转h5链接
    public String url;

    public Ext ext;


    public static class Ext implements Serializable {
        @JSONField(name = "pu_code")
        public String puCode;

        @JSONField(name = "qr_url")
        public String qrUrl;

        @JSONField(name = "qr_name")
        public String qrName;
    }

}
