/*
 * Callback for PermissionRequest: success when every permission is held or granted, failure
 * otherwise.
 */
package com.ec.ke.shen;

public interface PermissionRequestListener {
    void onPermissionReqSuccess();

    void onPermissionReqFail();
}
