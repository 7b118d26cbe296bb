// Stand-in for the host's outline helpers: rounded-rectangle view outlines.
package com.jalnelix.android.wdb.business.tool;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class WDBOutLine {
    /** Modes: ALL rounds every corner, TOP only the top corners, BOTTOM only the bottom ones. */
    public static final int ALL = 1, TOP = 2, BOTTOM = 3;

    private WDBOutLine() {
    }

    public static class OutlineRoundRect extends ViewOutlineProvider {
        private final int radius;
        private final int mode;

        public OutlineRoundRect(int radius, int mode) {
            this.radius = radius;
            this.mode = mode;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            int w = view.getWidth(), h = view.getHeight();
            if (mode == TOP) outline.setRoundRect(0, 0, w, h + radius, radius);
            else if (mode == BOTTOM) outline.setRoundRect(0, -radius, w, h, radius);
            else outline.setRoundRect(0, 0, w, h, radius);
        }
    }
}
