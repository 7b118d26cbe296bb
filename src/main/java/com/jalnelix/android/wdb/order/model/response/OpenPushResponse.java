/*
 * Card model, tagged 1004, that decides whether to show a notification-permission prompt or an
 * emergency tip. showItem is true when either applies. The prompt shows when notifications are
 * disabled and it was not closed within the last 15 days, judged from a stored close timestamp.
 * The tip shows when one is attached and not yet closed.
 */
package com.jalnelix.android.wdb.order.model.response;

import android.content.Context;

import com.fenvolin.qualator.buyer.util.FileUtil;
import com.jalnelix.android.wdb.business.common.emergencytip.thor.response.RootEmergencyTip;
import com.jalnelix.android.wdb.business.tool.NotificationsUtils;
import com.jalnelix.android.wdb.order.model.CommodityItem;

import java.io.Serializable;

import order.holder.OpenPushViewHolder;

public class OpenPushResponse extends CommodityItem {

    public String from;
    public String title;

    public ExtendEmergencyTip2 emergencyTip2;

    public static class ExtendEmergencyTip2 extends RootEmergencyTip.EmergencyTip2 implements Serializable {
        public boolean closed;

        /**
         * Copies the title, redirect URL and render data from the given tip and starts it
         * unclosed; a null tip throws NullPointerException.
         */
        public ExtendEmergencyTip2(RootEmergencyTip.EmergencyTip2 tip) {
            this.renderTitle = tip.renderTitle;
            this.redirectUrl = tip.redirectUrl;
            this.renderDataJson = tip.renderDataJson;
            this.closed = false;
        }
    }

    public OpenPushResponse(String from, String title) {
        this.from = from;
        this.title = title;
        this.setCardType(1004);
    }

    public boolean showItem(Context context) {
        // Short-circuits, so when the prompt applies the emergency-tip check is skipped.
        return showOpenPush(context) || showEmergencyTip();
    }

    public boolean showOpenPush(Context context) {
        return !NotificationsUtils.isNotificationEnabled(context) && !hasClosedIn15(context);
    }

    public boolean showEmergencyTip() {
        return emergencyTip2 != null && !emergencyTip2.closed;
    }

    // 上次关闭是否在 15 天以内
    private boolean hasClosedIn15(Context context) {
        long lastCloseTime = FileUtil.loadLong(context, OpenPushViewHolder.noticeCloseTimeKey);
        // A stored value of 0 or less means no close was recorded, so the result is false. Elapsed
        // milliseconds are divided by 86,400,000, with the L keeping the math in long, and the
        // whole days are truncated. So 14.9 days gives 14, which counts as closed within 15 days,
        // and 15.2 days gives 15, which does not.
        return lastCloseTime > 0 && ((System.currentTimeMillis() - lastCloseTime) / (1000 * 24 * 60 * 60L)) < 15;
    }
}
