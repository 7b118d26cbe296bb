/*
 * Formats prices and builds and sends tracking events for the order screens. Most commit methods
 * put their fields into a string map and pass it to buildTrace, which adds the event id from
 * TransactionUtil and the current page. The resulting builder goes to WDUT.commitEvent. Methods
 * that cover several items join each field into one string, with "~" between adsk and spoor values
 * and "_" between ids. commitRecommendExposure instead passes its item straight to
 * RecommendExposedUtil.
 */
package order.util;

import android.text.TextUtils;

import com.fenvolin.lib.utils.CollectionUtil;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.bean.TraceInfo;
import com.jalnelix.android.wdb.business.common.recommend.model.response.RecommendItemModel;
import com.jalnelix.android.wdb.business.common.recommend.util.RecommendExposedUtil;
import com.jalnelix.android.wdb.order.model.response.BuyerOrderResponse;
import com.jalnelix.android.wdb.order.model.response.OrderRecommendItemModel;
import com.jalnelix.android.wdb.order.model.response.RecommendGuideInfo;
import com.jalnelix.android.wdb.order.model.response.RecommendItemListModel;
import com.jalnelix.android.wdb.order.model.response.similarshop.RecommendShopListResponse;
import com.jalnelix.android.wdb.order.model.response.similarshop.SimilarShopListResponse;
import com.jalnelix.android.wdb.order.util.TransactionUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class TraceUtil {

    /**
     * An empty or null price is returned unchanged, and other non-numeric text throws
     * NumberFormatException. The pattern always keeps two decimals and at least one integer digit,
     * so "19.9" gives "19.90" and ".5" gives "0.50". Ties round half-even, and the decimal
     * separator follows the default locale.
     */
    public static String formatPrice(String price) {
        if (TextUtils.isEmpty(price)) {
            return price;
        }
        DecimalFormat format = new DecimalFormat("#0.00");
        return format.format(Double.parseDouble(price));
    }

    public static void commitRecommendExposure(RecommendItemModel item, int index) {
        RecommendExposedUtil.commitGuessLike(item, index);
    }

    public static void commitClusterClick(String clusterName, String spoor, String shopId, String itemId, String contentType) {
        HashMap<String, String> map = new HashMap<>();
        // spoor is stored even when empty or null, while the other fields are added only when
        // non-empty.
        map.put("spoor", spoor);
        if (!TextUtils.isEmpty(shopId)) {
            map.put("shopId", shopId);
        }
        if (!TextUtils.isEmpty(itemId)) {
            map.put("itemId", itemId);
        }
        if (!TextUtils.isEmpty(clusterName)) {
            map.put("clusterName", clusterName);
        }
        if (!TextUtils.isEmpty(contentType)) {
            map.put("type", contentType);
        }
        WDUT.commitEvent(buildTrace(map));
    }

    public static TraceInfo.TraceBuilder buildTrace(HashMap<String, String> map) {
        // Every event built here uses the same event id, so only the map contents tell them apart.
        TraceInfo.TraceBuilder builder = new TraceInfo.TraceBuilder().setEventId(TransactionUtil.WD_UT_ITEM_EXPOSURE_EVENT_ID);
        builder.setArgs(map);
        builder.setPage(WDUT.getCurPage());
        return builder;
    }

    public static void commitCardEvent(int cardType, String spoor, String adsk, String shopId, String itemid, int index, String contentType) {
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(spoor)) {
            map.put("spoor", spoor);
        }
        if (!TextUtils.isEmpty(adsk)) {
            map.put("adsk", adsk);
        }
        if (!TextUtils.isEmpty(shopId)) {
            map.put("shopId", shopId);
        }
        if (!TextUtils.isEmpty(itemid)) {
            map.put("itemId", itemid);
        }
        if (!TextUtils.isEmpty(contentType)) {
            map.put("type", contentType);
        }
        // cardType and index are always sent; the string fields are sent only when present.
        map.put("cardType", cardType + "");
        map.put("index", index + "");
        WDUT.commitEvent(buildTrace(map));
    }

    public static void commitItemsExposure(RecommendItemListModel model) {
        // A null model or an empty list sends nothing.
        if (model != null && !CollectionUtil.isEmpty(model.orderRecommendItemModelList)) {
            StringBuilder adsk = new StringBuilder();
            StringBuilder spoor = new StringBuilder();
            StringBuilder shopId = new StringBuilder();
            StringBuilder itemId = new StringBuilder();
            for (int i = 0; i < model.orderRecommendItemModelList.size(); i++) {
                // A separator goes before every item except the first. For example, adsk values a
                // and b give "a~b", and item ids 1 and 2 give "1_2".
                if (i != 0) {
                    adsk.append("~");
                    spoor.append("~");
                    shopId.append("_");
                    itemId.append("_");
                }
                OrderRecommendItemModel item = model.orderRecommendItemModelList.get(i);
                // Appending a null field writes the text "null", which keeps the positions in each
                // joined string lined up.
                adsk.append(item.adsk);
                spoor.append(item.spoor);
                shopId.append(item.sellerId);
                itemId.append(item.itemId);
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("adsk", adsk.toString());
            map.put("spoor", spoor.toString());
            map.put("shopId", shopId.toString());
            map.put("itemId", itemId.toString());
            WDUT.commitEvent(buildTrace(map));
        }
    }

    public static void commitGuideClick(RecommendGuideInfo guideInfo) {
        if (guideInfo != null && !TextUtils.isEmpty(guideInfo.jumpUrl)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("url", guideInfo.jumpUrl);
            WDUT.commitEvent(buildTrace(map));
        }
    }

    public static void commitSimilarShopExposure(int position, SimilarShopListResponse.SimilarShop shop) {
        StringBuilder adsk = new StringBuilder();
        StringBuilder spoor = new StringBuilder();
        StringBuilder itemId = new StringBuilder();
        // Unlike commitItemsExposure there is no guard here: shop.items must not be null. An empty
        // list sends empty adsk, spoor and itemId strings.
        for (int i = 0; i < shop.items.size(); i++) {
            if (i != 0) {
                adsk.append("~");
                spoor.append("~");
                itemId.append("_");
            }
            SimilarShopListResponse.Item item = shop.items.get(i);
            adsk.append(item.adsk);
            spoor.append(item.spoor);
            itemId.append(item.itemId);
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("adsk", adsk.toString());
        map.put("spoor", spoor.toString());
        map.put("shopId", shop.shopId);
        map.put("itemId", itemId.toString());
        map.put("positionIndex", "" + position);
        WDUT.commitEvent(buildTrace(map));
    }

    public static void commitShopsExposure(RecommendItemListModel itemListModel) {
        StringBuilder tag = new StringBuilder();
        StringBuilder shopId = new StringBuilder();
        for (int i = 0; i < itemListModel.data.shopList.size(); i++) {
            if (i != 0) {
                tag.append("_");
                shopId.append("_");
            }
            RecommendShopListResponse.ShopInfo shopInfo = itemListModel.data.shopList.get(i);
            // A shop with no tag adds nothing between the separators, so tags A, none and B give
            // "A__B", lined up with the shopId string.
            if (shopInfo.tag != null) {
                tag.append(shopInfo.tag.name);
            }
            shopId.append(shopInfo.shopId);
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("shopId", shopId.toString());
        map.put("tagTitle", tag.toString());
        WDUT.commitEvent(buildTrace(map));
    }

    public static void commitOrderButtons(BuyerOrderResponse order) {
        HashMap<String, String> map = new HashMap<>();
        // Only the first button of type 25 or 19 sends an extra event. For example, buttons [19,
        // 25] send only order_fenqi, because the loop stops there.
        if (!CollectionUtil.isEmpty(order.getButtons())) {
            for (BuyerOrderResponse.OrderButton button : order.getButtons()) {
                if (25 == button.getType()) {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("arg1", "payBotton");
                    data.put("orderId", order.getOrder_id());
                    WDUT.commitEvent(buildTrace(data));
                    // This return skips the final commit below, so this line sends the empty-map
                    // event in its place; either way that event is sent once.
                    WDUT.commitEvent(buildTrace(map));
                    return;
                } else if (19 == button.getType()) {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("arg1", "order_fenqi");
                    data.put("orderId", order.getOrder_id());
                    WDUT.commitEvent(buildTrace(data));
                    // break rather than return, so the empty-map event below is still sent after
                    // the order_fenqi event.
                    break;
                }
            }
        }
        WDUT.commitEvent(buildTrace(map));
    }


}
