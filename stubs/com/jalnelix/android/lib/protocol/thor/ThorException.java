// Stand-in for the host's thor RPC layer: a failed call, with a message for the user.
package com.jalnelix.android.lib.protocol.thor;

public class ThorException extends Exception {
    private final int code;
    private final String description;

    public ThorException(int code, String description) {
        super(description);
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
