// Stand-in for the host's thor RPC layer: the status of a successful call.
package com.jalnelix.android.lib.protocol.thor;

public class ThorStatus {
    private final int code;
    private final String message;

    public ThorStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
