/*
 * Drives PayAgent under Robolectric, with the test itself acting as every result listener. Each
 * callback appends a ;-ended line to result, which the tests compare whole. Login and quit are
 * answered by clicking VivoUnionSDK's AlertDialogs. Payment outcomes are chosen by writing its
 * private static payCode through reflection. setUp empties its unfinished map, since static state
 * can carry orders over from an earlier test, then calls onMainActivityCreate before anything
 * else.
 */
package com.ec.adap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.ec.union.ecu.spg.intface.IECELoginResultListener;
import com.ec.union.ecu.spg.intface.IECEPayResultListener;
import com.ec.union.ecu.spg.intface.IECQuitResultListener;
import com.ec.union.ecu.spg.intface.IMissingRewardResultListener;
import com.ec.union.ecu.spg.model.DetailedPayInfo;
import com.ec.union.ecu.spg.model.PaymentResultInfo;
import com.ec.union.ecu.spg.model.UserInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PayAgentTest implements IECELoginResultListener, IECEPayResultListener, IECQuitResultListener, IMissingRewardResultListener {
    /**
     * JUnit builds a new instance per test, so each test gets a fresh agent and an empty result.
     */
    private final PayAgent agent = new PayAgent();
    private Activity activity;
    private String result = "";

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ((Map) sdk("unfinished").get(null)).clear();
        agent.onMainActivityCreate(activity);
    }

    /** A field of the SDK stand-in, which only tests may set. */
    private static Field sdk(String name) throws Exception {
        Field f = VivoUnionSDK.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * Advances the main looper's clock and runs whatever falls due. The tests rely on this to let
     * the agent's delayed work run: the login dialog after three seconds and the channel read
     * after five.
     */
    private void idle(int seconds) { shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS); }

    private void click(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
        // The dialog's click handling is posted to the main looper, so it only runs once the
        // looper is idled.
        idle(0);
    }

    private void login(String name) {
        agent.login(activity, this);
        // The account dialog is only there after three seconds of idling.
        idle(3);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.edit)).setText(name);
        // A null name means backing out: setText(null) leaves the field empty and Cancel is
        // pressed.
        click(name == null ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE);
    }

    private void pay(int code, String orderId) throws Exception {
        // payCode sets the answer of VivoUnionSDK.payV2: 0 is paid, -100 is paid with the answer
        // lost, and anything else is unpaid.
        sdk("payCode").setInt(null, code);
        // The cp id is "cp-" plus the order id, so o1 reports as "paid o1 cp-o1".
        agent.pay(activity, new DetailedPayInfo(orderId, "cp-" + orderId, "Gems", "100 gems", "6.00", ""), this);
    }

    /**
     * An unknown id reads as {} with length 0, so kept means the agent still holds the order's
     * JSON.
     */
    private boolean kept(String orderId) { return UtilVivo.getOrderValueForKey(activity, orderId).length() > 0; }

    /**
     * Records the name and whether openId is empty, e.g. "login alice false".
     */
    @Override public void onSuccess(UserInfo u) { result += "login " + u.getUserName() + " " + u.getOpenId().isEmpty() + ";"; }

    @Override public void onSuccess(PaymentResultInfo p) { result += "paid " + p.getPlatOrderId() + " " + p.getCpOrderId() + ";"; }

    @Override public void onCancel() { result += "cancel;"; }

    @Override public void onQuit() { result += "quit;"; }

    /**
     * Failures from every listener land here alike; only their text tells them apart.
     */
    @Override public void onFailure(String msg) { result += msg + ";"; }

    @Test
    public void startUpReadsTheChannelFiveSecondsLater() {
        // The installer set here is read back as the channel. The agent reads it only after five
        // seconds of idling, so it is read after this line.
        activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.example.store");
        idle(5);
        assertEquals("com.example.store", PayAgent.getChannelInfo());
    }

    @Test
    public void loginSignsInOrCancelsUnlessClosed() {
        login("alice");
        login(null);
        // Cancel gives the failure "Login Cancel", and alice's openId is non-empty.
        assertEquals("login alice false;Login Cancel;", result);
        // Putting loginClose=true into the app's meta-data makes login show no dialog at all.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData.putBoolean("loginClose", true);
        // Resetting keeps the dialogs from earlier logins from hiding a missing one below.
        ShadowAlertDialog.reset();
        agent.login(activity, this);
        idle(3);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void payAfterLoginReachesEachCodesBranch() throws Exception {
        login("bob");
        result = "";
        // Code 0 delivers the payment and leaves nothing behind: no saved order and no unfinished
        // SDK entry.
        pay(0, "o1");
        assertEquals("paid o1 cp-o1;", result);
        assertTrue(!kept("o1") && ((Map) sdk("unfinished").get(null)).isEmpty());
        pay(-1, "o2");
        pay(-100, "o3");
        pay(-2, "o4");
        // -1 gives cancel, -100 a failure asking the player to query the order, and -2 a plain
        // payment failure.
        assertEquals("paid o1 cp-o1;cancel;未知状态，请查询订单。;支付失败;", result);
        // Only -100 keeps the order saved for a later missed-order check; cancel and failure drop
        // it.
        assertTrue(!kept("o2") && kept("o3") && !kept("o4"));
    }

    @Test
    public void payBeforeLoginFails() throws Exception {
        pay(0, "o0");
        // Before login, pay fails with a not-logged-in message and saves nothing.
        assertEquals("还没登录;", result);
        assertTrue(!kept("o0"));
    }

    @Test
    public void missedOrdersNeedLoginThenEachPaidOneIsDeliveredOnce() throws Exception {
        agent.checkMissingOrders(activity, this);
        // Checking before login fails at once with a message.
        assertEquals("vivo账号没登录;", result);
        login("carol");
        pay(-100, "m1");
        pay(-100, "m2");
        // m2 is paid in the SDK but its saved order is gone. Since unfinished ends up empty, the
        // agent closes m2 without delivering it, and only m1 reaches result.
        UtilVivo.removeOrder(activity, "m2");
        result = "";
        agent.checkMissingOrders(activity, this);
        assertEquals("paid m1 cp-m1;", result);
        // A delivered order leaves both stores, so a second check would deliver nothing.
        assertTrue(!kept("m1") && ((Map) sdk("unfinished").get(null)).isEmpty());
    }

    @Test
    public void quitConfirmsOrCancels() {
        agent.quit(activity, this);
        // OK confirms leaving; Cancel below backs out.
        click(DialogInterface.BUTTON_POSITIVE);
        agent.quit(activity, this);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("quit;cancel;", result);
    }

    @Test
    public void typeAndVersion() {
        assertEquals("vivopay", agent.getType(activity));
        assertEquals("4.6.7.0", agent.getVersion(activity));
    }

    @Test
    public void signIsMd5OfSortedNonEmptyParamsAndKeyMd5() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        params.put("c", "");
        // Sorted, with c dropped for its empty value, the text hashed is a=1&b=2& followed by the
        // MD5 of k.
        assertEquals("b78fd3acead1737015dc5df9236fe3ad", VivoSignUtils.getVivoSign(params, "k"));
    }
}
