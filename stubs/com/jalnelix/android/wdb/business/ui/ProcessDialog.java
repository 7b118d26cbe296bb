// Stand-in for the host's progress dialog (business.ui.ProcessDialog): a small modal dialog with
// a spinner and an optional message. dismiss() is safe when it is not showing.
package com.jalnelix.android.wdb.business.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProcessDialog extends Dialog {
    private final TextView messageView;

    public ProcessDialog(Context context) {
        super(context);
        float d = context.getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = (int) (16 * d);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * d);
        box.setBackground(bg);
        ProgressBar progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        box.addView(progress, new LinearLayout.LayoutParams((int) (40 * d), (int) (40 * d)));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(13);
        messageView.setContentDescription("process_message");
        messageView.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) (8 * d);
        box.addView(messageView, lp);
        setContentView(box);
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /** Shows the dialog with this message (no message line when empty). */
    public void showMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        Activity activity = findActivity(getContext());
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return;
        }
        if (!isShowing()) {
            try {
                show();
            } catch (RuntimeException ignored) {
                // the window is gone (e.g. the activity is closing); nothing to show on
            }
        }
    }

    public String getMessage() {
        return messageView.getText().toString();
    }

    @Override
    public void dismiss() {
        if (!isShowing()) {
            return;
        }
        try {
            super.dismiss();
        } catch (RuntimeException ignored) {
            // the window was already removed with its activity
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
