// Stand-in for the host's thor RPC layer: the answer of one call, given exactly once.
package com.jalnelix.android.lib.protocol.thor;

public abstract class ThorCallback<T> {
    public abstract void onSuccess(ThorStatus status, T data);

    public abstract void onFailure(ThorException e);
}
