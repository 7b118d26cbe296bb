// Stand-in for the host's pull-to-refresh library: a pull-to-refresh RecyclerView with auto load-more and exposure reporting.
package com.jalnelix.lib.pulltorefresh.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.listener.ScrollRecycleListener;

import java.util.HashSet;
import java.util.Set;

public class WdRecyclerView extends WdPullToRefreshBase<ReportRecycleView> {

    private BaseQuickAdapter<?> adapter;
    private RecyclerView.ItemDecoration defaultDecoration;
    private RecyclerView.ItemDecoration customDecoration;
    private ScrollRecycleListener scrollChangeListener;
    private TriggerRecycleToReport reportListener;
    private final ReportScrollListener onScrollListener = new ReportScrollListener();
    /** Items from the end at which load-more starts; auto loading is on from the start at 0. */
    private int preLoadCount = 0;
    private boolean autoLoadPaused;
    private boolean loadingMore;

    public WdRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public WdRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        ReportRecycleView rv = getContentView();
        rv.setLayoutManager(new LinearLayoutManager(context));
        defaultDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        rv.addItemDecoration(defaultDecoration);
        rv.addOnScrollListener(onScrollListener);
    }

    @Override
    protected ReportRecycleView createRefreshableView(Context context, AttributeSet attrs) {
        ReportRecycleView rv = new ReportRecycleView(context);
        rv.setId(View.generateViewId());
        return rv;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return !getContentView().canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return !getContentView().canScrollVertically(1);
    }

    @Override
    protected void onPullEndReleased() {
        startLoadMore();
    }

    @Override
    protected void onPullDownStarted() {
        autoLoadPaused = false;
    }

    public void setAdapter(BaseQuickAdapter<?> adapter) {
        if (this.adapter != null) this.adapter.setOnNewDataListener(null);
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setOnNewDataListener(new Runnable() {
                @Override
                public void run() {
                    autoLoadPaused = false;
                }
            });
        }
        getContentView().setAdapter(adapter);
    }

    public BaseQuickAdapter<?> getAdapter() {
        return adapter;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        getContentView().setLayoutManager(layoutManager);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return getContentView().getLayoutManager();
    }

    public void removeDefaultItemDecoration() {
        if (defaultDecoration != null) {
            getContentView().removeItemDecoration(defaultDecoration);
            defaultDecoration = null;
        }
    }

    public void setItemDecoration(RecyclerView.ItemDecoration decoration) {
        if (customDecoration != null) getContentView().removeItemDecoration(customDecoration);
        customDecoration = decoration;
        if (decoration != null) getContentView().addItemDecoration(decoration);
    }

    /** Turns on auto load-more when the last visible item is within count items of the end. */
    public void openPreLoading(int count) {
        preLoadCount = Math.max(0, count);
    }

    /** Ends one load-more, so the next one can start. */
    public void onAutoLoadingFinish() {
        loadingMore = false;
    }

    /** Stops auto load-more until the next pull-down refresh or the next adapter setNewData. */
    public void pauseAutoLoading() {
        autoLoadPaused = true;
    }

    public void smoothScrollToTop() {
        ReportRecycleView rv = getContentView();
        if (rv.getLayoutManager() == null || adapter == null || adapter.getItemCount() == 0) return;
        rv.stopScroll();
        rv.smoothScrollToPosition(0);
    }

    public void setOnScrollChangeListener(ScrollRecycleListener listener) {
        scrollChangeListener = listener;
    }

    public void removeOnScrollChangeListener() {
        scrollChangeListener = null;
    }

    public void setTriggerRecycleToReportListener(TriggerRecycleToReport listener) {
        reportListener = listener;
    }

    public ReportScrollListener getOnScrollListener() {
        return onScrollListener;
    }

    /** Forgets which positions were already reported. */
    public void clearExpouseFilter() {
        onScrollListener.clearExposureFilter();
    }

    /** Reports the visible positions not reported yet (all of them when the filter is closed). */
    public void callReport() {
        onScrollListener.callReport();
    }

    public void addHeaderView(View header) {
        if (adapter != null) adapter.addHeaderView(header);
    }

    public void addFooterView(View footer) {
        if (adapter != null) adapter.addFooterView(footer);
    }

    public void removeFooterView(View footer) {
        if (adapter != null) adapter.removeFooterView(footer);
    }

    private void checkAutoLoad() {
        if (adapter == null) return;
        int count = adapter.getItemCount();
        int last = lastVisiblePosition();
        if (count > 0 && last != RecyclerView.NO_POSITION && last >= count - 1 - preLoadCount) {
            startLoadMore();
        }
    }

    private void startLoadMore() {
        if (!mMode.canPullEnd() || autoLoadPaused || loadingMore || mRefreshing || mOnRefreshListener == null) return;
        loadingMore = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (mOnRefreshListener != null) mOnRefreshListener.onPullUpToRefresh();
            }
        });
    }

    private int[] visibleRange() {
        ReportRecycleView rv = getContentView();
        RecyclerView.LayoutManager lm = rv.getLayoutManager();
        int first = RecyclerView.NO_POSITION, last = RecyclerView.NO_POSITION;
        if (lm instanceof LinearLayoutManager) {
            first = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
            last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager sg = (StaggeredGridLayoutManager) lm;
            for (int p : sg.findFirstVisibleItemPositions(null)) {
                if (p != RecyclerView.NO_POSITION && (first == RecyclerView.NO_POSITION || p < first)) first = p;
            }
            for (int p : sg.findLastVisibleItemPositions(null)) last = Math.max(last, p);
        } else if (lm != null) {
            for (int i = 0; i < rv.getChildCount(); i++) {
                int p = rv.getChildAdapterPosition(rv.getChildAt(i));
                if (p == RecyclerView.NO_POSITION) continue;
                if (first == RecyclerView.NO_POSITION || p < first) first = p;
                last = Math.max(last, p);
            }
        }
        return new int[]{first, last};
    }

    private int lastVisiblePosition() {
        return visibleRange()[1];
    }

    /** Scroll listener that drives the ScrollRecycleListener, auto load-more and exposure reports. */
    public class ReportScrollListener extends RecyclerView.OnScrollListener {
        private final Set<Integer> reported = new HashSet<>();
        private boolean filterClosed;
        private final Runnable reportTask = new Runnable() {
            @Override
            public void run() {
                report(false);
            }
        };
        private final Runnable forceTask = new Runnable() {
            @Override
            public void run() {
                report(true);
            }
        };

        /** From now on every report covers all visible positions. */
        public void closeExposureFilter() {
            filterClosed = true;
        }

        public void clearExposureFilter() {
            reported.clear();
        }

        public void callReport() {
            getContentView().runAfterNextLayout(reportTask);
        }

        /** Reports every visible position now, ignoring the filter. */
        public void callReportForce() {
            getContentView().runWhenLaidOut(forceTask);
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (scrollChangeListener != null) scrollChangeListener.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                report(false);
                checkAutoLoad();
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (scrollChangeListener != null) {
                int offset = recyclerView.canScrollVertically(-1) ? Math.max(0, recyclerView.computeVerticalScrollOffset()) : 0;
                scrollChangeListener.onScroll(recyclerView, dx, offset);
            }
            if (dy > 0) checkAutoLoad();
        }

        private void report(boolean force) {
            // A list off screen (a pager's neighbour page) shows nothing yet.
            if (reportListener == null || adapter == null || !getContentView().getGlobalVisibleRect(new Rect())) return;
            int[] range = visibleRange();
            if (range[0] == RecyclerView.NO_POSITION || range[1] == RecyclerView.NO_POSITION) return;
            int header = adapter.getHeaderLayoutCount();
            int start = Math.max(0, range[0] - header);
            int end = Math.min(adapter.getData().size() - 1, range[1] - header);
            if (start > end) return;
            if (force || filterClosed) {
                reportListener.triggerReport(start, end);
                return;
            }
            int runStart = -1;
            for (int i = start; i <= end + 1; i++) {
                boolean fresh = i <= end && reported.add(i);
                if (fresh && runStart < 0) runStart = i;
                if (!fresh && runStart >= 0) {
                    reportListener.triggerReport(runStart, i - 1);
                    runStart = -1;
                }
            }
        }
    }
}
