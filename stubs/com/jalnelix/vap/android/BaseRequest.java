// Stand-in for the host's old request base class (only extended by a dead request bean).
package com.jalnelix.vap.android;

public class BaseRequest {
    public BaseRequest() {
    }
}
