/*
 * Copies each requested key that the manifest meta-data declares into a JSON object and hands it
 * to the listener synchronously, on the calling thread.
 */
package com.ec.union.ecu.spg.tool;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ec.union.ecu.spg.intface.IECKeyControlResultListener;

import org.json.JSONObject;

import java.util.List;

/** The switches the app sets for itself, read from its manifest meta-data. */
public class KeyControlTool {
    public static void keyControl(Activity activity, List<String> keys, IECKeyControlResultListener listener) {
        JSONObject data = new JSONObject();
        try {
            Bundle meta = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            for (String key : keys) {
                // Undeclared keys are left out rather than set to null, so an empty list or no
                // matches gives {}.
                if (meta.containsKey(key)) data.put(key, meta.get(key));
            }
        } catch (Exception e) {
            // Any failure, including a null metaData bundle when the manifest declares none or a
            // null key list, goes here, and onSuccess is then skipped.
            listener.onFailure(e.toString());
            return;
        }
        listener.onSuccess(data);
    }
}
