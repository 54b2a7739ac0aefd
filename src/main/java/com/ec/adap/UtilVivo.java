/*
 * Reads the two keys fresh from the package manager on every call. Orders go into the private
 * preferences file vivo_orders, so what saveOrder writes survives app restarts until removeOrder
 * drops it.
 */
package com.ec.adap;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

/** The app's keys from its manifest meta-data, and each pending order's JSON kept under its order id. */
public class UtilVivo {
    public static String getAppId(Context context) throws PackageManager.NameNotFoundException { return meta(context, "vivo_app_id"); }

    public static String getSignKey(Context context) throws PackageManager.NameNotFoundException { return meta(context, "vivo_sign_key"); }

    private static String meta(Context context, String key) throws PackageManager.NameNotFoundException {
        // A key that is not declared becomes the text "null", not null, through String.valueOf. An
        // app with no meta-data at all has a null metaData bundle and throws NullPointerException
        // here.
        return String.valueOf(context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(key));
    }

    private static SharedPreferences orders(Context context) { return context.getSharedPreferences("vivo_orders", Context.MODE_PRIVATE); }

    /**
     * apply updates the in-memory copy at once and writes to disk later, so a read right after
     * this already sees the order.
     */
    public static void saveOrder(Context context, String orderId, String json) { orders(context).edit().putString(orderId, json).apply(); }

    public static JSONObject getOrderValueForKey(Context context, String orderId) {
        try {
            // An id that was never saved gives "{}", an empty object, and so does stored text that
            // is not JSON; callers test length() rather than null.
            return new JSONObject(orders(context).getString(orderId, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static void removeOrder(Context context, String orderId) { orders(context).edit().remove(orderId).apply(); }
}
