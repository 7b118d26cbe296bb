// Stand-in for the host's messager library: the thread a subscriber method is called on.
package com.jalnelix.android.messager_annotation;

public enum ThreadMode {
    /** Synchronously on the posting thread. */
    POST,
    /** On the main looper (at once when already there). */
    MAIN
}
