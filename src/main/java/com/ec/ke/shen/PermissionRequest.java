/*
 * Checks which of the given runtime permissions are missing, then either reports success at once
 * or prompts for them. The listener waits in one static slot until the Activity passes the answer
 * to onRequestPermissionsResult. Only one request can be pending: a second one before the answer
 * replaces the first listener, which then never hears back.
 */
package com.ec.ke.shen;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/** Asks for missing permissions; the game's Activity forwards its onRequestPermissionsResult here. */
public class PermissionRequest {
    /**
     * Results that carry any other request code are ignored.
     */
    private static final int REQUEST_CODE = 0xEC;
    private static PermissionRequestListener pending;

    public static void request(Activity activity, String[] permissions, PermissionRequestListener listener) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (missing.isEmpty()) {
            // When nothing is missing, which includes an empty array, the listener is called
            // synchronously, before request returns.
            listener.onPermissionReqSuccess();
            return;
        }
        pending = listener;
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionRequestListener listener = pending;
        if (requestCode != REQUEST_CODE || listener == null) return;
        // The slot is cleared before the callback, so a result forwarded twice reaches the
        // listener only once.
        pending = null;
        // An empty result array, which Android gives when the prompt is interrupted, counts as
        // failure; otherwise every entry must be granted.
        boolean granted = grantResults.length > 0;
        for (int r : grantResults) granted &= r == PackageManager.PERMISSION_GRANTED;
        if (granted) listener.onPermissionReqSuccess();
        else listener.onPermissionReqFail();
    }
}
