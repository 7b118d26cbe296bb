// Stand-in for the host's pull-to-refresh library: callbacks for pull-down refresh and pull-up (load more).
package com.jalnelix.lib.pulltorefresh.base.listener;

public interface OnRefreshListener {
    void onPullDownToRefresh();

    void onPullUpToRefresh();
}
