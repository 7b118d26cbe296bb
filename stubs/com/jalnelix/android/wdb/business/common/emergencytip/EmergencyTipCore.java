// Stand-in for the host's emergency notice library: remembers, in SharedPreferences, which notices
// the user closed (keyed by title and link), so a closed notice is not offered again.
package com.jalnelix.android.wdb.business.common.emergencytip;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvolin.Globals;
import com.jalnelix.android.wdb.business.common.emergencytip.thor.response.RootEmergencyTip;

public class EmergencyTipCore {
    public static final String PREFS = "wdb_emergency_tip";
    private static final EmergencyTipCore INSTANCE = new EmergencyTipCore();

    public static EmergencyTipCore getInstance() {
        return INSTANCE;
    }

    public void saveClose(RootEmergencyTip.EmergencyTip2 tip) {
        if (tip != null) {
            prefs().edit().putLong(key(tip), System.currentTimeMillis()).apply();
        }
    }

    public boolean isClosed(RootEmergencyTip.EmergencyTip2 tip) {
        return tip != null && prefs().contains(key(tip));
    }

    private static String key(RootEmergencyTip.EmergencyTip2 tip) {
        return "closed:" + tip.renderTitle + "\n" + tip.redirectUrl;
    }

    private static SharedPreferences prefs() {
        return Globals.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
