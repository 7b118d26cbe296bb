/*
 * CommodityItem subclass whose nested data holds a comment section, which lists entries that each
 * pair a redirect URL with a render image. None of these levels is initialized here, so each one
 * may be null.
 */
package com.jalnelix.android.wdb.order.model.response;

import com.jalnelix.android.wdb.order.model.CommodityItem;

import java.io.Serializable;
import java.util.List;

public class EvaluatedHeadImgsResponse extends CommodityItem {

    // 每个商品折叠态的轮播数据
    public EvaluatedData data;

    public static class EvaluatedData implements Serializable {

        public Comment comment;
    }

    public static class Comment implements Serializable {
        public List<Data> dataList;
    }

    public static class Data implements Serializable {
        public String redirectUrl;
        public String renderImage;
    }
}
