/*
 * Shows a prompt row asking the user to turn on notifications. The open button calls
 * NotificationsUtils.toOpenNotification and logs "notification_open". The close icon hands the
 * item to the RemoveOpenPush given at construction, saves the current time under
 * SPKEY_NOTICE_LAST_CLOSE_TIME_IN_ORDER and logs "notification_close". Both events carry item.from
 * as their type.
 */
package com.jalnelix.android.wdb.order.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.qualator.buyer.util.FileUtil;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.NotificationsUtils;
import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.model.response.OpenPushResponse;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

public class OpenPushViewHolder extends BaseViewHolder {
    /**
     * Key under which FileUtil.saveLong stores the last close time, in milliseconds since the
     * epoch.
     */
    public static String SPKEY_NOTICE_LAST_CLOSE_TIME_IN_ORDER = "notice_last_close_time_in_order";

    private TextView tv_open_push;
    private TextView tv_des;
    private ImageView iv_close;
    /**
     * Supplied by the constructor and must not be null when the close icon is tapped, since it is
     * called without a check.
     */
    private RemoveOpenPush removeOpenPush;

    public OpenPushViewHolder(View itemView, RemoveOpenPush removeOpenPush) {
        super(itemView);

        tv_open_push = (TextView) itemView.findViewById(R.id.tv_open_push);
        tv_des = (TextView) itemView.findViewById(R.id.tv_des);
        iv_close = (ImageView) itemView.findViewById(R.id.iv_close);
        this.removeOpenPush = removeOpenPush;
    }

    public void setData(final OpenPushResponse item) {
        tv_des.setText(item.title);
        tv_open_push.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationsUtils.toOpenNotification(itemView.getContext());
                Map<String,String> params = new HashMap<String, String>();
                params.put("type", item.from);
                WDUT.commitClickEvent("notification_open", params);
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal is requested first, then the close time is saved and the event is
                // logged.
                removeOpenPush.remove(item,itemView.getContext());
                FileUtil.saveLong(itemView.getContext(), SPKEY_NOTICE_LAST_CLOSE_TIME_IN_ORDER, System.currentTimeMillis());
                Map<String,String> params = new HashMap<String, String>();
                params.put("type", item.from);
                WDUT.commitClickEvent("notification_close", params);
            }
        });
    }


    /**
     * Called with the closed prompt item and the row's context.
     */
    public interface RemoveOpenPush {
        void remove(OpenPushResponse item, Context context);
    }
}
