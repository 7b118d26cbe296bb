// Stand-in for the host's pull-to-refresh library: a vertical container with a pull-down header and a refreshable content view.
package com.jalnelix.lib.pulltorefresh.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;

public abstract class WdPullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        public boolean canPullStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        public boolean canPullEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    private static final int DRAG_NONE = 0, DRAG_START = 1, DRAG_END = 2, DRAG_IGNORED = 3;

    protected OnRefreshListener mOnRefreshListener;
    protected Mode mMode = Mode.BOTH;
    protected boolean mRefreshing;
    private boolean disableHorizontalMove;
    private final T contentView;
    private final FrameLayout header;
    private final int touchSlop, refreshHeight;
    private float downX, downY;
    private int drag = DRAG_NONE;

    public WdPullToRefreshBase(Context context) {
        this(context, null);
    }

    public WdPullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshHeight = (int) (48 * getResources().getDisplayMetrics().density);
        header = new FrameLayout(context);
        ProgressBar bar = new ProgressBar(context);
        int size = refreshHeight * 2 / 3;
        header.addView(bar, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        contentView = createRefreshableView(context, attrs);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the content is scrolled to its very top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the content is scrolled to its very end. */
    protected abstract boolean isReadyForPullEnd();

    /** Called when a pull-up gesture at the end is released past the threshold. */
    protected void onPullEndReleased() {
    }

    /** Called right before onPullDownToRefresh is delivered. */
    protected void onPullDownStarted() {
    }

    public T getContentView() {
        return contentView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setMode(Mode mode) {
        mMode = mode == null ? Mode.DISABLED : mode;
    }

    public Mode getMode() {
        return mMode;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void disableWhenHorizontalMove() {
        disableHorizontalMove = true;
    }

    /** Ends the pull-down refresh state and hides the header. */
    public void onRefreshComplete() {
        mRefreshing = false;
        setHeaderHeight(0);
    }

    private void setHeaderHeight(int h) {
        LayoutParams lp = (LayoutParams) header.getLayoutParams();
        if (lp.height != h) {
            lp.height = h;
            header.setLayoutParams(lp);
        }
        header.setVisibility(h > 0 ? VISIBLE : GONE);
    }

    private void startRefresh() {
        mRefreshing = true;
        setHeaderHeight(refreshHeight);
        onPullDownStarted();
        if (mOnRefreshListener != null) mOnRefreshListener.onPullDownToRefresh();
    }

    /** Decides on a MOVE whether this gesture is a pull; returns true when it is. */
    private boolean checkDrag(MotionEvent ev) {
        if (drag != DRAG_NONE) return drag == DRAG_START || drag == DRAG_END;
        float dx = ev.getX() - downX, dy = ev.getY() - downY;
        if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) return false;
        if (mRefreshing || (disableHorizontalMove && Math.abs(dx) > Math.abs(dy))) {
            drag = DRAG_IGNORED;
        } else if (dy > touchSlop && mMode.canPullStart() && isReadyForPullStart()) {
            drag = DRAG_START;
        } else if (dy < -touchSlop && mMode.canPullEnd() && isReadyForPullEnd()) {
            drag = DRAG_END;
        } else {
            drag = DRAG_IGNORED;
        }
        return drag == DRAG_START || drag == DRAG_END;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                drag = DRAG_NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkDrag(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                drag = DRAG_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (checkDrag(ev) && drag == DRAG_START) {
                    setHeaderHeight((int) Math.min(Math.max(0, ev.getY() - downY) / 2, refreshHeight * 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float pulled = (ev.getY() - downY) / 2;
                boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (drag == DRAG_START) {
                    if (up && pulled >= refreshHeight) startRefresh();
                    else if (!mRefreshing) setHeaderHeight(0);
                } else if (drag == DRAG_END && up && -pulled >= refreshHeight / 2f) {
                    onPullEndReleased();
                }
                drag = DRAG_NONE;
                return true;
            default:
                return true;
        }
    }
}
