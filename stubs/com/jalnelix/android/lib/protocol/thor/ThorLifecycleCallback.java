// Stand-in for the host's thor RPC layer: a callback that is dropped once its host (an
// activity or a fragment) has gone.
package com.jalnelix.android.lib.protocol.thor;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public abstract class ThorLifecycleCallback<T> extends ThorCallback<T> {
    private final Activity activity;
    private final Fragment fragment;

    public ThorLifecycleCallback(Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public ThorLifecycleCallback(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    private boolean hostAlive() {
        if (fragment != null) {
            Activity host = fragment.getActivity();
            return fragment.isAdded() && host != null && !host.isFinishing() && !host.isDestroyed();
        }
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    @Override
    public final void onSuccess(ThorStatus status, T data) {
        if (hostAlive()) {
            onSuccessWithLifecycle(status, data);
        }
    }

    @Override
    public final void onFailure(ThorException e) {
        if (hostAlive()) {
            onFailureWithLifecycle(e);
        }
    }

    public abstract void onSuccessWithLifecycle(ThorStatus status, T data);

    public abstract void onFailureWithLifecycle(ThorException e);
}
