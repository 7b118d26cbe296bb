// Stand-in for the host's StaggeredGridLayoutManager that swallows RecyclerView's "Inconsistency detected" index errors.
package com.jalnelix.android.wdb.business.common.base;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class FixStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    protected final RecyclerView recyclerView;

    public FixStaggeredGridLayoutManager(int spanCount, int orientation, RecyclerView recyclerView) {
        super(spanCount, orientation);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // stale positions after an unnotified data change; the next layout recovers
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            return super.scrollVerticallyBy(dy, recycler, state);
        } catch (IndexOutOfBoundsException e) {
            return 0;
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            return super.scrollHorizontallyBy(dx, recycler, state);
        } catch (IndexOutOfBoundsException e) {
            return 0;
        }
    }
}
