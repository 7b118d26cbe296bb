// Stand-in for the host's operation-slot library: told when the image banner was tapped.
package com.jalnelix.android.wdb.business.common.transformers.listener;

public interface BannerClickListener {
    void onClick();
}
