// Stand-in for the host's pull-to-refresh library: the RecyclerView inside WdRecyclerView; it can run a task after its next layout.
package com.jalnelix.lib.pulltorefresh.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ReportRecycleView extends RecyclerView {
    private final List<Runnable> afterLayout = new ArrayList<>();

    public ReportRecycleView(Context context) {
        super(context);
    }

    public ReportRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Runs now when the layout is current, otherwise after the next layout pass. */
    void runWhenLaidOut(Runnable task) {
        if (isLayoutRequested() || hasPendingAdapterUpdates() || isComputingLayout()) {
            if (!afterLayout.contains(task)) afterLayout.add(task);
        } else {
            task.run();
        }
    }

    /** Runs after the next layout pass, which it asks for. */
    void runAfterNextLayout(Runnable task) {
        if (!afterLayout.contains(task)) afterLayout.add(task);
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (afterLayout.isEmpty()) return;
        final List<Runnable> tasks = new ArrayList<>(afterLayout);
        afterLayout.clear();
        post(new Runnable() {
            @Override
            public void run() {
                for (Runnable task : tasks) task.run();
            }
        });
    }
}
