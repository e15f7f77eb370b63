/* Stand-in for the MSA device-id SDK (com.bun.miitmdid): the answer to an OAID permission request. */
package com.bun.miitmdid.interfaces;

import java.util.List;

public interface IPermissionCallbackListener {
    void onGranted(String[] grPermission);

    void onDenied(List<?> dePermission);

    void onAskAgain(List<?> asPermission);
}
