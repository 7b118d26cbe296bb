// Stand-in for the host's page state layout: wraps its XML content and switches between loading, content, error/retry and custom views.
package com.jalnelix.android.wdb.business.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class WDLoadingLayout extends FrameLayout {

    public interface LoadingCallback {
        void onLoading();
    }

    public interface OnRetryListener {
        void onRetry(Object whichCell);
    }

    public static final String DEFAULT_RETRY_MESSAGE = "加载失败，点击重试";

    private ProgressBar loadingView;
    private LinearLayout errorView;
    private TextView errorText;
    private Button retryButton;
    private FrameLayout customContainer;
    private LoadingCallback lastCallback;
    private OnRetryListener retryListener;
    private final Map<View, Integer> hiddenContent = new HashMap<>();

    public WDLoadingLayout(Context context) {
        super(context);
    }

    public WDLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WDLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnRetryListener(OnRetryListener listener) {
        retryListener = listener;
    }

    public void showLoading() {
        show(ensureLoadingView());
    }

    /** Shows the loading state, remembers the callback for retries and calls its onLoading(). */
    public void showLoading(LoadingCallback callback) {
        lastCallback = callback;
        showLoading();
        if (callback != null) callback.onLoading();
    }

    public void showNormal() {
        show(null);
    }

    public void showData() {
        show(null);
    }

    public void showError(String message) {
        ensureErrorView();
        errorText.setText(TextUtils.isEmpty(message) ? DEFAULT_RETRY_MESSAGE : message);
        show(errorView);
    }

    public void showRetry() {
        showError(DEFAULT_RETRY_MESSAGE);
    }

    public void showCustomView(View view) {
        if (customContainer == null) {
            customContainer = new FrameLayout(getContext());
            addView(customContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        customContainer.removeAllViews();
        if (view != null) {
            if (view.getParent() instanceof android.view.ViewGroup) ((android.view.ViewGroup) view.getParent()).removeView(view);
            customContainer.addView(view);
        }
        show(customContainer);
    }

    private void retry(View which) {
        if (retryListener != null) {
            retryListener.onRetry(which);
        } else if (lastCallback != null) {
            showLoading(lastCallback);
        }
    }

    private boolean isStateView(View child) {
        return child == loadingView || child == errorView || child == customContainer;
    }

    /** Shows one state view (null: the content) and hides the others. */
    private void show(View state) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isStateView(child)) {
                child.setVisibility(child == state ? VISIBLE : GONE);
            } else if (state == null) {
                // content children get back the visibility they had before being hidden
                Integer before = hiddenContent.remove(child);
                if (before != null) child.setVisibility(before);
            } else if (!hiddenContent.containsKey(child)) {
                hiddenContent.put(child, child.getVisibility());
                child.setVisibility(INVISIBLE);
            }
        }
        if (state != null) state.bringToFront();
    }

    private ProgressBar ensureLoadingView() {
        if (loadingView == null) {
            loadingView = new ProgressBar(getContext());
            loadingView.setVisibility(GONE);
            addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        return loadingView;
    }

    private void ensureErrorView() {
        if (errorView != null) return;
        Context ctx = getContext();
        errorView = new LinearLayout(ctx);
        errorView.setOrientation(LinearLayout.VERTICAL);
        errorView.setGravity(Gravity.CENTER);
        errorView.setVisibility(GONE);
        errorText = new TextView(ctx);
        errorText.setGravity(Gravity.CENTER);
        errorView.addView(errorText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        retryButton = new Button(ctx);
        retryButton.setText("重试");
        retryButton.setContentDescription("retry");
        retryButton.setId(View.generateViewId());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) (12 * getResources().getDisplayMetrics().density);
        errorView.addView(retryButton, lp);
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                retry(v);
            }
        };
        retryButton.setOnClickListener(click);
        errorView.setOnClickListener(click);
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
