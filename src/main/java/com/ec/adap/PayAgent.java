/*
 * Connects the host framework's ITargetDelegate callbacks to the VivoUnionSDK. Creating the main
 * activity initialises the SDK and, five seconds later, reads the channel info. login registers an
 * account callback and then, after a remote key check, starts the SDK login after a three-second
 * delay. The openId that the login callback stores is the shared state that pay and
 * checkMissingOrders need: both fail at once while it is null, so a login must succeed first. pay
 * stores the order's JSON locally under the platform order id before paying, and the result
 * handlers read that record back to build PaymentResultInfo before removing it.
 */
package com.ec.adap;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ec.union.ecu.spg.intface.IECELoginResultListener;
import com.ec.union.ecu.spg.intface.IECEPayResultListener;
import com.ec.union.ecu.spg.intface.IECKeyControlResultListener;
import com.ec.union.ecu.spg.intface.IECQuerySubsResultListener;
import com.ec.union.ecu.spg.intface.IECQuitResultListener;
import com.ec.union.ecu.spg.intface.IMissingRewardResultListener;
import com.ec.union.ecu.spg.intface.ITargetDelegate;
import com.ec.union.ecu.spg.model.DetailedPayInfo;
import com.ec.union.ecu.spg.model.EPProductInfo;
import com.ec.union.ecu.spg.model.PaymentResultInfo;
import com.ec.union.ecu.spg.model.UserInfo;
import com.ec.union.ecu.spg.tool.KeyControlTool;
import com.ec.union.ecu.spg.tool.LogTool;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PayAgent implements ITargetDelegate {

    /**
     * Set in onVivoAccountLogin and cleared in onVivoAccountLogout. While it is null there is no
     * logged-in account, so pay and checkMissingOrders report failure instead of calling the SDK.
     */
    private String mOpenId;

    private static final String PAY_TYPE = "vivopay";
    private static final String PAY_VERSION = "4.6.7.0";

    /**
     * Written by the channel info callback about five seconds after onMainActivityCreate. Until
     * then, or if that callback never arrives, getChannelInfo returns null.
     */
    public static String mChannelInfo;

    public static String getChannelInfo() { return mChannelInfo; }


    @Override
    public void attachBaseContext(Application application) {
    }

    @Override
    public void onApplicationCreate(Application application) {

    }

    @Override
    public void onApplicationConfigurationChanged(Context context, Configuration configuration) {

    }

    @Override
    public void onApplicationTerminate(Context context) {

    }

    @Override
    public void onApplicationLowMemory(Context context) {

    }

    @Override
    public void onMainActivityCreate(final Activity mActivity) {
        // Any exception during initialisation is only printed and not rethrown, so later SDK calls
        // run against whatever state initialisation left behind.
        try {
            /**
             * SDK初始化。
             * @param appContext           application的context上下文
             * @param appId                App ID
             * @param isOversea            区别国内还是海外环境
             */
            VivoUnionSDK.initSdk(mActivity.getApplicationContext(), UtilVivo.getAppId(mActivity), false);


            /**
             * 异常订单通知
             */
            VivoUnionSDK.registerMissOrderEventHandler(mActivity.getApplicationContext(), new MissOrderEventHandler() {
                @Override
                public void process(List<OrderResultInfo> orders) {
                    // Orders that arrive here are only logged. Rewards for missing orders are
                    // delivered through the handler that checkMissingOrders registers.
                    LogTool.d("registerMissOrderEventHandler process: " + orders);
                }
            });

            /**
             * 多延迟5秒再打开渠道参数
             */
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    /**
                     * 读取下载链接中的渠道参数
                     */
                    VivoUnionSDK.getChannelInfo(new ChannelInfoCallback() {
                        @Override
                        public void onReadResult(String channelInfo) {
                            LogTool.i("vivo 获取下载来源参数=" + channelInfo);
                            // Stored in a static field so that getChannelInfo can return it
                            // without an Activity or instance.
                            mChannelInfo = channelInfo;
                        }
                    });

                }
            },5000);

        }catch (Exception ex){
            // Printed and swallowed, so the host sees no failure from main-activity creation.
            ex.printStackTrace();
        }
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * getType and getVersion ignore the context and always return the fixed constants.
     */
    @Override
    public String getType(Context context) {
        return PAY_TYPE;
    }

    @Override
    public String getVersion(Context context) {
        return PAY_VERSION;
    }

    /**
     * 进行支付
     */
    @Override
    public void pay(final Activity activity, DetailedPayInfo dInfo, final IECEPayResultListener resultListener) {
        // The platform order id becomes the SDK's cpOrderNumber and also the key of the local
        // order record. The callback gets it back through resultInfo.getCpOrderNumber() and uses
        // it to find and remove that record.
        String proOrderId = dInfo.getPlatOrderId();

        try {
            if (mOpenId != null) {
                final VivoPayInfo vivoPayInfo;

                // These signed values mirror the fields given to the builder below, so the two
                // must be changed together or the signature will not describe the order actually
                // sent.
                HashMap<String, String> signMap = new HashMap<String, String>();
                signMap.put("appId", UtilVivo.getAppId(activity));//vivo 应用程序 ID
                signMap.put("cpOrderNumber", proOrderId);//CP 订单号
                signMap.put("extInfo", dInfo.getCpOrderId());//透传参数
                signMap.put("notifyUrl", dInfo.getPayResultNotifyUrl());//支付结果通知地址
                signMap.put("orderAmount", dInfo.getProductPrice());//订单金额
                signMap.put("productDesc", dInfo.getProductDesc());//商品描述信息
                signMap.put("productName", dInfo.getProductName());//商品名

                //签名
                String vivoSign = VivoSignUtils.getVivoSign(signMap, UtilVivo.getSignKey(activity));


                final VivoPayInfo.Builder payInfo = new VivoPayInfo.Builder()
                        .setAppId(UtilVivo.getAppId(activity))//vivo 应用程序 ID
                        .setCpOrderNo(proOrderId)//CP 订单号
                        .setExtInfo(dInfo.getCpOrderId())//透传参数
                        .setOrderAmount(dInfo.getProductPrice())//订单金额
                        .setProductDesc(dInfo.getProductDesc())//商品描述信息
                        .setProductName(dInfo.getProductName())//商品名称。
                        .setVivoSignature(vivoSign)//签名
                        .setExtUid(mOpenId);//用户唯一标识
                // The notify URL goes on the builder only when it is non-empty; an empty or null
                // URL leaves that field unset.
                if (!TextUtils.isEmpty(dInfo.getPayResultNotifyUrl())){
                    payInfo.setNotifyUrl(dInfo.getPayResultNotifyUrl());
                }
                vivoPayInfo = payInfo.build();
                // Saved before payV2 so that both the pay callback and a later checkMissingOrders
                // run can rebuild the PaymentResultInfo from the stored JSON.
                UtilVivo.saveOrder(activity, proOrderId, dInfo.getJsonString());


                VivoUnionSDK.payV2(activity, vivoPayInfo, new VivoPayCallback() {
                    @Override
                    public void onVivoPayResult(int resultCode, OrderResultInfo resultInfo) {

                        LogTool.d("resultCode: " + resultCode + ", resultInfo: " + resultInfo.toString());

                        // Result codes map as follows: 0 is success, -1 is cancel, -100 is unknown
                        // state, and anything else is failure. Only the -100 branch keeps the
                        // saved record, so if the SDK later reports that order as PAY_SUCCESS,
                        // checkMissingOrders can still find it and reward it.
                        if (resultCode == 0) {
                            LogTool.i("支付成功");
                            //支付结果
                            JSONObject pInfo = UtilVivo.getOrderValueForKey(activity,resultInfo.getCpOrderNumber());
                            // The listener's data comes from the locally saved JSON, not from
                            // resultInfo. A success whose record is gone therefore yields a
                            // PaymentResultInfo built from whatever getOrderValueForKey returns.
                            resultListener.onSuccess(new PaymentResultInfo(pInfo));
                            //订单完结
                            List<String> orderList = new ArrayList<String>();
                            orderList.add(resultInfo.getTransNo());
                            // The transaction is reported complete only after the listener has
                            // been told of the success. The record is then dropped so that a later
                            // missing-order check cannot reward it twice.
                            VivoUnionSDK.reportOrderComplete(orderList, false);

                            UtilVivo.removeOrder(activity,resultInfo.getCpOrderNumber());
                        } else if (resultCode == -1) {
                            LogTool.i("取消支付");
                            resultListener.onCancel();

                            UtilVivo.removeOrder(activity,resultInfo.getCpOrderNumber());
                        } else if (resultCode == -100) {
                            LogTool.i("未知状态，请查询订单 mOpenId=" + mOpenId);
                            resultListener.onFailure("未知状态，请查询订单。");
                        } else {
                            LogTool.i("支付失败");
                            resultListener.onFailure("支付失败");

                            UtilVivo.removeOrder(activity,resultInfo.getCpOrderNumber());
                        }
                    }
                });
            } else {
                // No order has been saved on this path, so no removal is needed.
                LogTool.i("还没登录");
                resultListener.onFailure("还没登录");
            }

        } catch (Exception ex) {
            // Any exception while building, saving or starting the payment ends in a failure
            // carrying the exception message. It also removes the record kept under proOrderId, so
            // no stale order is left for the missing-order check.
            ex.printStackTrace();
            LogTool.i("pay fail...");
            LogTool.i("支付失败2");
            resultListener.onFailure("支付失败。"+ex.getMessage());

            UtilVivo.removeOrder(activity,proOrderId);
        }

    }


    @Override
    public void checkMissingOrders(final Activity activity, final IMissingRewardResultListener missingRewardListener) {
        // A logged-in openId is required because queryMissOrderResult is keyed by it.
        if (mOpenId != null){
            // The handler is registered before queryMissOrderResult so that the results of that
            // active query have a receiver.
            VivoUnionSDK.registerMissOrderEventHandler(activity.getApplicationContext(), new MissOrderEventHandler() {
                @Override
                public void process(List<OrderResultInfo> orders) {

                    LogTool.d("checkMissingOrders registerMissOrderEventHandler process: " + orders);

                    //查询漏单订单结果回调
                    for (int i=0;i<orders.size();i++){
                        OrderResultInfo result = orders.get(i);
                        // Only PAY_SUCCESS orders are acted on. Orders in any other state are
                        // neither rewarded nor reported complete.
                        if (result.getOrderStatus()  == OrderResultInfo.OrderStatus.PAY_SUCCESS){
                            //结果
                            JSONObject obj = UtilVivo.getOrderValueForKey(activity,result.getCpOrderNumber());
                            // An empty JSON object is treated as "no saved record". A non-empty
                            // one means this device started the order through pay and has not yet
                            // delivered it.
                            if (obj.length()>0){
                                //找到订单
                                missingRewardListener.onSuccess(new PaymentResultInfo(obj));
                                //订单完结
                                List<String> orderList = new ArrayList<>();
                                orderList.add(result.getTransNo());
                                // Reporting complete and then removing the record means the same
                                // order is rewarded at most once from the local store.
                                VivoUnionSDK.reportOrderComplete(orderList, true);
                                //移除信息
                                UtilVivo.removeOrder(activity,result.getCpOrderNumber());
                            }else{
                                //没找到订单
                                List<String> orderList = new ArrayList<>();
                                // With no saved record the order is still reported complete, but
                                // the listener is not told, because there is no order JSON to
                                // build a PaymentResultInfo from.
                                orderList.add(result.getTransNo());
                                VivoUnionSDK.reportOrderComplete(orderList, true);
                            }
                        }
                    }
                }
            });
            //主动查询漏单订单
            VivoUnionSDK.queryMissOrderResult(mOpenId);
        }else {
            // Without a login, no query is made and the listener, if one is given, receives a
            // failure.
            if (missingRewardListener != null){
                missingRewardListener.onFailure("vivo账号没登录");
            }
        }
    }

    /**
     * 退出游戏
     */
    @Override
    public void quit(final Activity mActivity, final IECQuitResultListener resultListener) {
        LogTool.i("执行退出 vivo sdk接口...");

        // The SDK shows its own exit dialog. Cancel and confirm are forwarded as onCancel and
        // onQuit, and exceptions are only printed.
        try {
            //vivo SDK 统一的退出界面
            VivoUnionSDK.exit(mActivity, new VivoExitCallback() {
                @Override
                public void onExitCancel() {
                    resultListener.onCancel();
                }

                @Override
                public void onExitConfirm() {
                    resultListener.onQuit();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void jumpSpecialArea(final Activity mActivity) {

    }

    //游戏汇报用户信息
    @Override
    public void reportUserGameInfoData(final Activity mActivity, final Map userDataMap) {

    }

    /**
     * 进行登录
     */
    @Override
    public void login(final Activity activity, final IECELoginResultListener loginResultListener) {

        //账号监听，先监听。
        VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String userName, String openId, String authToken) {
                // openId is stored before the listener is notified, so a pay call made from inside
                // onSuccess already sees a logged-in account.
                mOpenId = openId;
                LogTool.d("onVivoAccountLogin userName: " + userName + " ,openId: " + openId);

                //登录成功
                if (loginResultListener != null) {
                    // After success the real-name info is requested. Its result is only logged and
                    // does not change the login outcome.
                    loginResultListener.onSuccess(new UserInfo(openId,userName));
                }

                //实名认证信息
                getRealNameInfo(activity, openId);
            }

            @Override
            public void onVivoAccountLogout(int i) {
                LogTool.i("onVivoAccountLogout: " + i);
                // Clearing openId makes later pay and checkMissingOrders calls fail as "not logged
                // in" until another login callback arrives.
                mOpenId = null;
            }

            @Override
            public void onVivoAccountLoginCancel() {
                // A cancelled login leaves openId unchanged and reports failure to the listener,
                // if one was given.
                LogTool.i("onVivoAccountLoginCancel");
                //登录失败
                if (loginResultListener != null) {
                    loginResultListener.onFailure("Login Cancel");
                }
            }
        });

        // The remote switch "loginClose" decides whether the SDK login is started. For example,
        // data {"loginClose":true} skips the login, while {} or {"loginClose":false} starts it
        // 3000 ms later.
        ArrayList<String> keyList = new ArrayList<>();
        keyList.add("loginClose");

        // The account callback above is registered before this check, so whichever path starts
        // VivoUnionSDK.login already has a receiver for the result.
        KeyControlTool.keyControl(activity, keyList, new IECKeyControlResultListener() {
            @Override
            public void onSuccess(JSONObject data) {
                LogTool.i("keyControl onSuccess data="+data);
                if (!data.optBoolean("loginClose", false)){
                    LogTool.i("keyControl onSuccess close");

                    //延迟3秒启动游戏SDK
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            VivoUnionSDK.login(activity);
                        }
                    }, 3000);
                }else{
                    LogTool.i("keyControl onSuccess open");
                }

            }

            // A failed key check still starts the login after 3000 ms, so an unreachable switch
            // never blocks login.
            @Override
            public void onFailure(String msg) {
                LogTool.i("keyControl onFailure close.msg="+msg);
                //延迟3秒启动游戏SDK
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        VivoUnionSDK.login(activity);
                    }
                }, 3000);
            }
        });

    }

    /**
     * 查询订阅状态
     */
    @Override
    public void querySubscriptionStatus(Activity activity, List<EPProductInfo> productIds, IECQuerySubsResultListener querySubsResultListener) {

    }

    /**
     * 查询订阅记录
     */
    @Override
    public void querySubscriptionRecords(Activity activity, List<EPProductInfo> productIds, IECQuerySubsResultListener querySubsResultListener) {

    }

    //获取实名信息
    public void getRealNameInfo(Activity activity, String openID){
        // Both outcomes are only logged. isRealName and age gate nothing else in this class.
        VivoUnionSDK.getRealNameInfo(activity, new VivoRealNameInfoCallback() {

            @Override
            public void onGetRealNameInfoSucc(boolean isRealName, int age) {
                LogTool.d("onGetRealNameInfoSucc isRealName="+isRealName+", age="+age);
            }

            @Override
            public void onGetRealNameInfoFailed() {
                LogTool.d("onGetRealNameInfoFailed");
            }
        });
    }
}
