// Stand-in for the host's operation-slot library: the content of one slot. Each entry is an image
// banner (renderDataJson.sourceType "common") or a web page ("h5").
package com.jalnelix.android.wdb.business.common.transformers.thor.data;

import java.io.Serializable;
import java.util.List;

public class TransformerResp implements Serializable {
    public static class Data1 implements Serializable {
        public List<Item> dataList;
    }

    public static class Item implements Serializable {
        public RenderData renderDataJson;
        public String renderImage;
        public String redirectUrl;
        public String materialId;
        public String materialKey;
    }

    public static class RenderData implements Serializable {
        public String sourceType;
    }
}
