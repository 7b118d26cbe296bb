// Stand-in for the host's touch helper: enlarges a view's tap area with a TouchDelegate on its parent.
package com.jalnelix.android.wdb.business.common.util;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

public final class TouchUtil {
    private TouchUtil() {
    }

    /** After layout, the parent routes touches within extraPx around the view to it (several views per parent are kept). */
    public static void expendTouchArea(View view, int extraPx) {
        if (view == null || !(view.getParent() instanceof View)) return;
        View parent = (View) view.getParent();
        parent.post(() -> {
            if (view.getParent() != parent) return;
            Rect r = new Rect();
            view.getHitRect(r);
            r.inset(-extraPx, -extraPx);
            MultiDelegate multi = parent.getTouchDelegate() instanceof MultiDelegate
                    ? (MultiDelegate) parent.getTouchDelegate() : new MultiDelegate(parent);
            multi.delegates.put(view, new TouchDelegate(r, view));
            parent.setTouchDelegate(multi);
        });
    }

    private static final class MultiDelegate extends TouchDelegate {
        final Map<View, TouchDelegate> delegates = new LinkedHashMap<>();
        private TouchDelegate active;

        MultiDelegate(View parent) {
            super(new Rect(), parent);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                active = null;
                for (TouchDelegate d : delegates.values()) {
                    if (d.onTouchEvent(event)) {
                        active = d;
                        return true;
                    }
                }
                return false;
            }
            boolean handled = active != null && active.onTouchEvent(event);
            if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) active = null;
            return handled;
        }
    }
}
