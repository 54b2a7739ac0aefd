/*
 * Receives the found meta-data switches as JSON, or the exception text when reading fails.
 */
package com.ec.union.ecu.spg.intface;

import org.json.JSONObject;

public interface IECKeyControlResultListener {
    void onSuccess(JSONObject data);

    void onFailure(String msg);
}
