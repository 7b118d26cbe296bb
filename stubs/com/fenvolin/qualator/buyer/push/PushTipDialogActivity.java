// Stand-in for the host's "turn on push" prompt screen: opens the host page weidianbuyer://wdb/push_tip.
package com.fenvolin.qualator.buyer.push;

import android.content.Context;

import com.fenvolin.nav.Nav;

public final class PushTipDialogActivity {
    public static final String URL = "weidianbuyer://wdb/push_tip?from=order";

    private PushTipDialogActivity() {
    }

    public static void showFromOrder(Context context) {
        if (context != null) Nav.from(context).toUri(URL);
    }
}
