package com.jalnelix.android.wdb.order.model.response;

import com.jalnelix.android.wdb.order.model.response.detail.OrderButton;

import java.io.Serializable;
import java.util.List;

/**
 * 物流险
 */
public class ExpressInsurance implements Serializable {

    /**
     * 左标题（后端给出）
     */
    public String bizDesc;

    /**
     * 物流险标题文案（后端给出）
     */
    public String insuranceDesc;

    /**
     * 按钮
     */
    public List<OrderButton> action;

}
