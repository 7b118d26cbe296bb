// Stand-in for the host's web page loader: the page is the host's, so it is opened as a host page through Nav and the outcome reported on the main looper.
package com.jalnelix.android.lib.sybeza;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.sybeza.view.impl.LoadStatusListener;

public final class SybeZa {
    public static final SybeZa INSTANCE = new SybeZa();
    /** Error code reported when no page could be opened. */
    public static final int ERROR_CANNOT_OPEN = -1;

    private final Delegate delegate = new Delegate();

    private SybeZa() {
    }

    public Delegate getDelegate() {
        return delegate;
    }

    public static final class Delegate {
        private Delegate() {
        }

        /** Opens the URL; then onWebViewShowStatus(true, 0) and onPageFinished(url), or onReceivedError. */
        public void load(Context context, String url, LoadStatusListener listener) {
            boolean opened;
            try {
                opened = context != null && Nav.from(context).toUri(url);
            } catch (RuntimeException e) {
                opened = false;
            }
            if (listener == null) return;
            final boolean ok = opened;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (ok) {
                    listener.onWebViewShowStatus(true, 0);
                    listener.onPageFinished(url);
                } else {
                    listener.onReceivedError(ERROR_CANNOT_OPEN, "cannot open page", url);
                }
            });
        }
    }
}
