// Stand-in for the host's H5 container entry: opens a URL through Nav (module screens in-app, any other URL as a host page).
package com.jalnelix.android.wdb.business.common.hybrid;

import android.content.Context;

import com.fenvolin.Globals;
import com.fenvolin.nav.Nav;

public final class HybridClient {
    private HybridClient() {
    }

    public static boolean request(Context context, String url) {
        return Nav.from(context != null ? context : Globals.getApplication()).toUri(url);
    }
}
