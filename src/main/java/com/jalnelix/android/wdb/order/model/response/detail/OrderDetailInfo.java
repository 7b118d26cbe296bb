/*
 * Root model of the order detail response, parsed by fastjson into nested section objects: items,
 * buyer, seller, logistics, bills, codes, buttons and more. Any object field left out of the JSON
 * stays null, and several sections are null for certain order kinds as the field notes say, so
 * each needs a null check before use. Custom info arrives in two shapes, the flat customInfos list
 * and the templated newCustomInfos list.
 */
package com.jalnelix.android.wdb.order.model.response.detail;

import com.alibaba.fastjson.annotation.JSONField;
import com.jalnelix.android.wdb.business.common.bean.WeChatInfo;
import com.jalnelix.android.wdb.order.model.response.ExpressInsurance;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailInfo {

    public String orderId;                               // "订单详情" "0002"
    public List<String> copyWriting;                     // 复制文案 "复制订单id", "复制店铺id", "复制微信单号"
    public List<ContactButton> contactButton;            // 联系卖家 "客服电话", "卖家电话", "微信"
    public List<HelpButton> helpButton;                  // 帮助 "疫情防控相关问题", "平台规则协议", "如何应用", "投诉", "维权"
    public List<ItemInfo> itemInfo;                      // sku数据
    public OrderInsure orderInsure;                      // 保单. 可能为null
    public BuyerInfo buyerInfo;                          // 买家信息. 可能为null
    public LogisticsInfo logisticsInfo;                  // 物流信息. 线下自提, 电子卡密, 微信卡包单为null
    public NormalOrderBillInfo normalOrderBillInfo;      // 整笔订单账单信息，正常的单子. 代付单为null
    public PeriodInfo periodInfo;                        // 用于展示分期配送提示语
    public SellerInfo sellerInfo;                        // 卖家信息
    public OrderBasicInfo orderBasicInfo;                // 订单基本信息
    public EcodeInfo ecodeInfo;                          // 使用码信息.可能为null
    public List<CustomInfos> customInfos;                // 自定义信息
    public OrderFlagInfo orderFlagInfo;                  // 订单标识信息
    /**
     * A primitive, so it reads false when the JSON omits it; h5Url is the address it pairs with.
     */
    public boolean toH5;                                 // 跳转到cps的H5的地址
    public String h5Url;                                 // cps的H5的地址
    public OrderComplaintInfo orderComplaintInfo;        // 订单投诉信息，弹窗提示，CPS虚拟号码代理推广投诉提示文案
    public PreOrderBill preOrderBill;                    // 预售单
    public ShopInfo shopInfo;                            // 门店信息（插线下坐标+actionUrl，导航app使用）
    public PickUpInfo pickUpInfo;                        // 线下卡券信息
    // 优惠券提示弹窗
    public AlertInfo alertInfo;


    public String orderKey;

    /**
     * Order-level buttons, separate from the per-item v2ItemButton lists inside each ItemInfo.
     */
    public List<OrderButton> buttons;
    /**
     * Binds the JSON key pickup_code to this camel-case field.
     */
    @JSONField(name = "pickup_code")
    public String pickUpCode;                             //用于顾客面签之后，由商家来促发提货

    /**
     * Gift items reuse ItemInfo, so they carry the same price, spec and refund fields as itemInfo
     * entries.
     */
    public List<ItemInfo> fullGiftItems;                  //满赠商品的 ItemInfo

    public ArrayList<NewCustomInfo> newCustomInfos;       // 新的自定义信息

    public WeChatInfo weChatInfo;                         // 小程序信息

    public AutoRefund autoRefund;

    public ExpressInsurance expressInsurance;              // 是否包含运费险，运费险入口，为空不展示运费险入口

}
