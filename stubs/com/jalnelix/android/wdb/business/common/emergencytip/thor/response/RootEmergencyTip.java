// Stand-in for the host's emergency notice library: the notice as the server sends it.
package com.jalnelix.android.wdb.business.common.emergencytip.thor.response;

import java.io.Serializable;

public class RootEmergencyTip implements Serializable {
    public static class EmergencyTip2 implements Serializable {
        public String renderTitle;
        public String redirectUrl;
        public Object renderDataJson;

        public EmergencyTip2() {
        }
    }
}
