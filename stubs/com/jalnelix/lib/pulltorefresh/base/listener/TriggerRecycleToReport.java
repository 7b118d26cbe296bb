// Stand-in for the host's pull-to-refresh library: exposure callback with an inclusive range of visible data indices.
package com.jalnelix.lib.pulltorefresh.base.listener;

public interface TriggerRecycleToReport {
    void triggerReport(int start, int end);
}
