// Stand-in for the host's WeChat mini-program info bean (business.common.bean.WeChatInfo): a
// fastjson bean with the text ConsumerAccumulateView shows and the link it opens.
package com.jalnelix.android.wdb.business.common.bean;

import java.io.Serializable;

public class WeChatInfo implements Serializable {
    public String title;
    public String desc;
    public String url;

    public WeChatInfo() {
    }
}
