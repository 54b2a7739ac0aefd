/*
 * Contract through which the game forwards its Application and Activity lifecycle calls to a
 * channel adapter, then asks it for login, payment, missed-order checks, quitting and channel
 * details. Results come back through the listener passed with each request.
 */
package com.ec.union.ecu.spg.intface;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.ec.union.ecu.spg.model.DetailedPayInfo;
import com.ec.union.ecu.spg.model.EPProductInfo;

import java.util.List;
import java.util.Map;

/** What a pay/login channel adapter offers the game. */
public interface ITargetDelegate {
    /**
     * Mirrors Application.attachBaseContext, which Android runs before Application.onCreate.
     */
    void attachBaseContext(Application application);

    void onApplicationCreate(Application application);

    void onApplicationConfigurationChanged(Context context, Configuration configuration);

    void onApplicationTerminate(Context context);

    void onApplicationLowMemory(Context context);

    /**
     * In the tests this is called once with the Activity before any login, pay or quit.
     */
    void onMainActivityCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Activity activity, Intent intent);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    /**
     * PermissionRequest learns of permission answers only through its own static
     * onRequestPermissionsResult, which needs these same arguments.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    String getType(Context context);

    String getVersion(Context context);

    /**
     * Answers through resultListener with onSuccess, onCancel or onFailure; in the tests a call
     * before login fails and nothing is saved.
     */
    void pay(Activity activity, DetailedPayInfo dInfo, IECEPayResultListener resultListener);

    /**
     * In the tests each order that was paid but never delivered reaches onSuccess once; before
     * login the check fails with a message.
     */
    void checkMissingOrders(Activity activity, IMissingRewardResultListener missingRewardListener);

    void quit(Activity activity, IECQuitResultListener resultListener);

    void jumpSpecialArea(Activity activity);

    /**
     * userDataMap is a raw Map, so its key and value types are not checked.
     */
    void reportUserGameInfoData(Activity activity, Map userDataMap);

    void login(Activity activity, IECELoginResultListener loginResultListener);

    void querySubscriptionStatus(Activity activity, List<EPProductInfo> productIds, IECQuerySubsResultListener querySubsResultListener);

    void querySubscriptionRecords(Activity activity, List<EPProductInfo> productIds, IECQuerySubsResultListener querySubsResultListener);
}
