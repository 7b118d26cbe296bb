// Stand-in for the host's emergency notice library: a page that can show the current emergency
// notice implements this; the host hands the notice over while the page is being created.
package com.jalnelix.android.wdb.business.common.emergencytip;

import com.jalnelix.android.wdb.business.common.emergencytip.thor.response.RootEmergencyTip;

public interface EmergencyTipInterface {
    void addEmergencyTip(RootEmergencyTip.EmergencyTip2 tip);
}
