// Stand-in for the host's recommend library: the gaps around the feed's cards in a multi-column
// grid (staggered or plain grid). Only feed cards get gaps; full-width rows are left alone.
package com.jalnelix.android.wdb.business.common.recommend.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jalnelix.android.wdb.business.common.recommend.holder.BaseRecommendViewHolder;

public class RecommendStaggeredGridItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int gap;

    public RecommendStaggeredGridItemDecoration(Context context, int spanCount) {
        this.spanCount = Math.max(1, spanCount);
        this.gap = Math.round(4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        if (!(parent.getChildViewHolder(view) instanceof BaseRecommendViewHolder)) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int spanIndex;
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams slp = (StaggeredGridLayoutManager.LayoutParams) lp;
            if (slp.isFullSpan()) {
                return;
            }
            spanIndex = slp.getSpanIndex();
        } else if (lp instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams glp = (GridLayoutManager.LayoutParams) lp;
            if (glp.getSpanSize() >= spanCount) {
                return;
            }
            spanIndex = glp.getSpanIndex();
        } else {
            return;
        }
        outRect.left = spanIndex == 0 ? gap : gap / 2;
        outRect.right = spanIndex == spanCount - 1 ? gap : gap / 2;
        outRect.top = gap;
    }
}
