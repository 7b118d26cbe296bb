// Stand-in for the host's error/empty-state icon table (business.ui.WDErrorIcon): the stubs have
// no resources of their own, so the ids point at framework drawables.
package com.jalnelix.android.wdb.business.ui;

public class WDErrorIcon {
    public static int emptyOrder = android.R.drawable.ic_menu_search;
}
