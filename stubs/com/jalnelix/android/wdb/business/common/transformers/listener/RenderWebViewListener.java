// Stand-in for the host's operation-slot library: told when a web-page slot has been rendered.
package com.jalnelix.android.wdb.business.common.transformers.listener;

public interface RenderWebViewListener {
    void onRenderSuccess();
}
