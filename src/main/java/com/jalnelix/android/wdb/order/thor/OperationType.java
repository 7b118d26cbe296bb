/*
 * Maps order-operation identifier strings to enum constants and decides whether an order-service
 * URL names an operation this enum knows. Lookup scans every constant and falls back to
 * UNDEFINED_ITEM, and isUnsupportedType builds on that fallback.
 */
package com.jalnelix.android.wdb.order.thor;

import androidx.collection.ArrayMap;

import com.fenvolin.util.Urls;

public enum OperationType {
    UNDEFINED_ITEM("undefine"),         //未定义
    MORE_LIST("more_list"),             //查看更多订单
    PAY_ORDER("pay_order"),             //付款
    CLOSE_ORDER("close_order"),         //关闭订单
    ONE_MORE_LIST("one_more_list"),     //再来一单
    REMIND_DELIVER("remind_deliver"),   //提醒发货
    CONFIRM_ORDER("confirm_order"),     //确认收货
    DELAY_CONFIRM_ORDER("delay_confirm_order"), //延迟确认收货
    DELETE_ORDER("delete_order"),       //删除订单
    PAY_INSTALLMENT("pay_installment"), //分批付款
    FAST_PAY("fast_pay"),               //扫码快速付款
    PICK_UP("pick_up");                 //商家代收

    private String styleType;

    OperationType(String type) {
        styleType = type;
    }

    public String getStyleType() {
        return styleType;
    }

    /**
     * Matches the exact string. A null or unknown type such as "refund" yields UNDEFINED_ITEM, as
     * does "undefine" itself.
     */
    public static OperationType getStyleType(String type) {
        for (OperationType styleType : values()) {
            if (styleType.getStyleType().equals(type)) {
                return styleType;
            }
        }
        return UNDEFINED_ITEM;
    }

    public static boolean isUnsupportedType(String url){
        boolean isUnsupported = false;
        String path = Urls.getPath(url);
        ArrayMap<String, String> arrayMap = Urls.getEncodeParams(url, true);
        // Only the /order_service path is judged, and any other path, including null, returns
        // false. With identifier=pay_order the result is false, while a missing identifier or one
        // like refund gives true.
        if("/order_service".equals(path)){
            OperationType operationType = OperationType.getStyleType(arrayMap.get("identifier"));
            isUnsupported = (operationType == UNDEFINED_ITEM);
        }
        return isUnsupported;
    }
}
