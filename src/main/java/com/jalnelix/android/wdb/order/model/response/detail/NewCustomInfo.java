package com.jalnelix.android.wdb.order.model.response.detail;

import java.io.Serializable;
import java.util.List;

/**
 * templateName holds structured text as a plain string.
 */
public class NewCustomInfo implements Serializable {

    public String templateName; // "模板名称，如果自定义，为{zh: '自定义', en: 'custom', tips: ''}"
    public List<CustomInfos> customInfos; // 自定义信息
}
