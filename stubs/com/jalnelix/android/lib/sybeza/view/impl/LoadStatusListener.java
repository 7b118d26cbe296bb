// Stand-in for the host's web page loader: the load progress callback.
package com.jalnelix.android.lib.sybeza.view.impl;

public interface LoadStatusListener {
    void onReceivedError(int errorCode, String description, String failingUrl);

    void onPageFinished(String url);

    void overrideUrlLoading(String url, String from);

    void webViewTitleError(String webUrl, String orderDetailUrl);

    void onWebViewShowStatus(boolean show, int status);
}
