// Stand-in for the host's pull-to-refresh library: scroll callbacks of WdRecyclerView (scrollY is the vertical offset in px).
package com.jalnelix.lib.pulltorefresh.recyclerview.listener;

import android.view.ViewGroup;

public interface ScrollRecycleListener {
    void onScrollStateChanged(ViewGroup view, int state);

    void onScroll(ViewGroup view, int dx, int scrollY);
}
