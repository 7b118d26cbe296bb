// Stand-in for the host's runtime-permission helper: the result callback.
package com.fenvolin.compat.permission;

import java.util.List;

public interface OnPermissionListener {
    void onGranted(List<String> permissions);

    void onDenied(List<String> permissions);
}
