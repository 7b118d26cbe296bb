/*
 * Shows one of two banners in a single list row: an emergency tip, which takes priority, or a
 * prompt to turn on push notifications. bind chooses the banner from the response. When neither
 * should show, it calls the action listener with the row position and leaves any further handling
 * to the caller. Closing the emergency tip marks the tip closed, saves it and then either binds
 * again or notifies the listener. Closing the push prompt notifies the listener and stores the
 * current time under noticeCloseTimeKey.
 */
package order.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.nav.Nav;
import com.fenvolin.qualator.buyer.util.FileUtil;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.emergencytip.EmergencyTipCore;
import com.jalnelix.android.wdb.business.tool.NotificationsUtils;
import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.model.response.OpenPushResponse;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

public class OpenPushViewHolder extends BaseViewHolder {

    //上次关闭推送通知的时间
    public static String noticeCloseTimeKey = "notice_last_close_time_in_order";

    private TextView openPushText;
    private TextView descriptionView;
    private ImageView closeButton;
    private TextView emergencyDesView;
    private ImageView arrowView;
    private ImageView emergencyCloseButton;
    private View emergencyContent; //异常消息
    private View openPushContent; //推送提示
    /**
     * Called when the row has nothing left to show and when the push prompt is closed. It is
     * invoked without a null check, so the constructor must receive a non-null listener.
     */
    private OnOpenPushActionListener actionListener;

    public interface OnOpenPushActionListener {
        /**
         * position is the holder's layout position at the moment of the call.
         */
        void onAction(OpenPushResponse openPush, Context context, int position);
    }

    public OpenPushViewHolder(View itemView, OnOpenPushActionListener actionListener) {
        super(itemView);
        openPushContent = itemView.findViewById(R.id.open_push_content);
        openPushText = (TextView) itemView.findViewById(R.id.tv_open_push);
        descriptionView = (TextView) itemView.findViewById(R.id.tv_des);
        closeButton = (ImageView) itemView.findViewById(R.id.iv_close);

        emergencyContent = itemView.findViewById(R.id.emergency_tip_content);
        emergencyDesView = (TextView) itemView.findViewById(R.id.tv_emergency_des);
        arrowView = (ImageView) itemView.findViewById(R.id.iv_arrow);
        emergencyCloseButton = (ImageView) itemView.findViewById(R.id.iv_emergency_close);

        this.actionListener = actionListener;
    }

    public void bind(final OpenPushResponse response) {
        // Checked first, so the emergency tip hides the push prompt even when both would apply.
        if (response.showEmergencyTip()) {
            openPushContent.setVisibility(View.GONE);
            emergencyContent.setVisibility(View.VISIBLE);

            emergencyDesView.setText(response.emergencyTip2.renderTitle);
            // setSelected is posted to run later on the UI thread rather than during bind.
            emergencyDesView.post(new Runnable() {
                @Override
                public void run() {
                    emergencyDesView.setSelected(true);
                }
            });

            // The whole tip navigates to redirectUrl on tap, whether or not the arrow is shown.
            emergencyContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Nav.from(itemView.getContext()).toUri(response.emergencyTip2.redirectUrl);
                    WDUT.commitClickEvent("tradetip_detail");
                }
            });

            // The arrow appears only when there is a redirect url. INVISIBLE keeps its space, so
            // the text layout does not shift.
            if (!TextUtils.isEmpty(response.emergencyTip2.redirectUrl)) {
                arrowView.setVisibility(View.VISIBLE);
            } else {
                arrowView.setVisibility(View.INVISIBLE);
            }

            emergencyCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emergencyContent.setVisibility(View.GONE);
                    WDUT.commitClickEvent("tradetip_close");
                    // Marks the shared tip object closed, then passes it to saveClose.
                    response.emergencyTip2.closed = true;
                    EmergencyTipCore.getInstance().saveClose(response.emergencyTip2);

                    // If the push prompt applies, bind runs again on the same response to redraw
                    // the row. Otherwise the listener is told, with the current position.
                    if (response.showOpenPush(itemView.getContext())) {
                        bind(response);
                    } else {
                        actionListener.onAction(response, itemView.getContext(), getLayoutPosition());
                    }
                }
            });
        } else if (response.showOpenPush(itemView.getContext())) {
            openPushContent.setVisibility(View.VISIBLE);
            emergencyContent.setVisibility(View.GONE);
            descriptionView.setText(response.title);
            openPushText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the notification settings. clickType 1 marks this open action, and the
                    // close button below sends 0.
                    NotificationsUtils.toOpenNotification(itemView.getContext());
                    Map<String, String> args = new HashMap<>();
                    args.put("type", response.from);
                    args.put("clickType", "1");
                    WDUT.commitClickEvent("openInfoGuide", args);
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is notified first, then the close time is saved in epoch
                    // milliseconds.
                    actionListener.onAction(response, itemView.getContext(), getLayoutPosition());
                    FileUtil.saveLong(itemView.getContext(), noticeCloseTimeKey, System.currentTimeMillis());
                    Map<String, String> args = new HashMap<>();
                    args.put("type", response.from);
                    args.put("clickType", "0");
                    WDUT.commitClickEvent("openInfoGuide", args);
                }
            });
        } else {
            // Neither banner applies, so the listener is told during binding itself.
            actionListener.onAction(response, itemView.getContext(), getLayoutPosition());
        }
    }
}
