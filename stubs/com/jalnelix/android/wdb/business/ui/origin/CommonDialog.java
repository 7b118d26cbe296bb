// Stand-in for the host's confirm dialog (business.ui.origin.CommonDialog): an androidx
// DialogFragment built in code from chained setters. Views carry content descriptions for tests:
// "dialog_title", "dialog_body", "dialog_left", "dialog_common". A button click dismisses the
// dialog and then calls that button's listener. The left button shows only when it has text
// (and isShowLeftButton(false) was not set); the title shows only when it has text (and
// isShowTitle(false) was not set).
package com.jalnelix.android.wdb.business.ui.origin;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class CommonDialog extends DialogFragment {
    public static final String TAG = "CommonDialog";

    private boolean showTitle = true;
    private boolean showLeftButton = true;
    private String titleText;
    private String bodyText;
    private Integer bodyTextColor;
    private String commonButtonText;
    private String leftButtonText;
    private View.OnClickListener commonListener;
    private View.OnClickListener leftListener;

    public static CommonDialog newInstance() {
        return new CommonDialog();
    }

    public CommonDialog isShowTitle(boolean show) {
        showTitle = show;
        return this;
    }

    public CommonDialog isShowLeftButton(boolean show) {
        showLeftButton = show;
        return this;
    }

    public CommonDialog setTitleText(String text) {
        titleText = text;
        return this;
    }

    public CommonDialog setBodyText(String text) {
        bodyText = text;
        return this;
    }

    /** {@code color} is an ARGB colour value. */
    public CommonDialog setBodyTextColor(Context context, int color) {
        bodyTextColor = color;
        return this;
    }

    public CommonDialog setCommonButtonText(String text) {
        commonButtonText = text;
        return this;
    }

    public CommonDialog setCommonButtonTextById(Context context, int stringRes) {
        commonButtonText = context.getString(stringRes);
        return this;
    }

    public CommonDialog setLeftButtonText(String text) {
        leftButtonText = text;
        return this;
    }

    public CommonDialog setLeftButtonTextById(Context context, int stringRes) {
        leftButtonText = context.getString(stringRes);
        return this;
    }

    public CommonDialog setCommonListener(View.OnClickListener listener) {
        commonListener = listener;
        return this;
    }

    public CommonDialog setLeftBtnListener(View.OnClickListener listener) {
        leftListener = listener;
        return this;
    }

    /** Shows the dialog over {@code context}, which must be (or wrap) a FragmentActivity. */
    public void showDialog(Context context) {
        FragmentActivity activity = findActivity(context);
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.isStateSaved()) {
            fm.beginTransaction().add(this, TAG).commitAllowingStateLoss();
        } else {
            show(fm, TAG);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Texts and listeners live only in this instance; a copy re-created by the system after a
        // configuration change has nothing to show.
        if (savedInstanceState != null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context ctx = requireContext();
        float d = ctx.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * d);
        root.setBackground(bg);
        int pad = (int) (20 * d);

        TextView title = new TextView(ctx);
        title.setContentDescription("dialog_title");
        title.setTag("dialog_title");
        title.setTextSize(17);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(0xFF222222);
        title.setGravity(Gravity.CENTER);
        title.setPadding(pad, pad, pad, 0);
        title.setText(titleText);
        title.setVisibility(showTitle && !TextUtils.isEmpty(titleText) ? View.VISIBLE : View.GONE);
        root.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView body = new TextView(ctx);
        body.setContentDescription("dialog_body");
        body.setTag("dialog_body");
        body.setTextSize(15);
        body.setTextColor(bodyTextColor != null ? bodyTextColor : 0xFF404040);
        body.setGravity(Gravity.CENTER);
        body.setPadding(pad, pad, pad, pad);
        body.setText(bodyText);
        root.addView(body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        View line = new View(ctx);
        line.setBackgroundColor(0xFFE5E5E5);
        root.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(ctx);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * d)));
        if (showLeftButton && !TextUtils.isEmpty(leftButtonText)) {
            buttons.addView(makeButton(ctx, "dialog_left", leftButtonText, 0xFF666666, leftListener),
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            View sep = new View(ctx);
            sep.setBackgroundColor(0xFFE5E5E5);
            buttons.addView(sep, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        String common = TextUtils.isEmpty(commonButtonText) ? ctx.getString(android.R.string.ok) : commonButtonText;
        buttons.addView(makeButton(ctx, "dialog_common", common, 0xFFF2263F, commonListener),
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView makeButton(Context ctx, String name, String text, int color, final View.OnClickListener listener) {
        TextView button = new TextView(ctx);
        button.setContentDescription(name);
        button.setTag(name);
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(color);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        return button;
    }

    private static FragmentActivity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
