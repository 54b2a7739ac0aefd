// Stand-in for the vivo SDK (a sign-in and billing service that cannot be had here).
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class VivoUnionSDK {
    private static Context appContext;
    private static MissOrderEventHandler missOrderHandler;
    private static VivoAccountCallback accountCallback;
    /** Paid orders not yet reported complete, by transNo. */
    private static final Map<String, OrderResultInfo> unfinished = new LinkedHashMap<>();
    /** What payV2 answers: unpaid. Only tests set it (0 is paid). */
    private static int payCode = -2;

    /**
     * This stub ignores appId and isOversea and only keeps the context; the vivo SDK initializes
     * its services for the given app id.
     */
    public static void initSdk(Context context, String appId, boolean isOversea) { appContext = context; }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) { missOrderHandler = handler; }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) { accountCallback = callback; }

    /** Asks for an account name; OK signs it in, Cancel cancels. */
    public static void login(Activity activity) {
        final EditText name = new EditText(activity);
        name.setId(android.R.id.edit);
        DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String userName = name.getText().toString();
                if (which != DialogInterface.BUTTON_POSITIVE) accountCallback.onVivoAccountLoginCancel();
                else accountCallback.onVivoAccountLogin(userName, UUID.nameUUIDFromBytes(userName.getBytes()).toString(), UUID.randomUUID().toString());
            }
        };
        new AlertDialog.Builder(activity).setTitle("Account name").setView(name)
                .setPositiveButton(android.R.string.ok, l).setNegativeButton(android.R.string.cancel, l).show();
    }

    /**
     * This stub always reports failure without asking anything; the vivo SDK looks up the
     * signed-in account's real-name state.
     */
    public static void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback) { callback.onGetRealNameInfoFailed(); }

    /** The channel is the installer that the package manager records for the app. */
    public static void getChannelInfo(ChannelInfoCallback callback) {
        callback.onReadResult(appContext.getPackageManager().getInstallerPackageName(appContext.getPackageName()));
    }

    /**
     * This stub shows no payment screen and answers with whatever payCode holds; the vivo SDK
     * takes the player through an actual payment.
     */
    public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        boolean paid = payCode == 0 || payCode == -100; // -100: paid, but the answer was lost
        OrderResultInfo result = new OrderResultInfo(payInfo.cpOrderNo, UUID.randomUUID().toString(), paid ? OrderResultInfo.OrderStatus.PAY_SUCCESS : null);
        if (paid) unfinished.put(result.getTransNo(), result);
        callback.onVivoPayResult(payCode, result);
    }

    public static void reportOrderComplete(List<String> transNos, boolean isMissOrder) { unfinished.keySet().removeAll(transNos); }

    public static void queryMissOrderResult(String openId) { missOrderHandler.process(new ArrayList<>(unfinished.values())); }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) callback.onExitConfirm();
                else callback.onExitCancel();
            }
        };
        new AlertDialog.Builder(activity).setMessage("Exit the game?")
                .setPositiveButton(android.R.string.ok, l).setNegativeButton(android.R.string.cancel, l).show();
    }
}
