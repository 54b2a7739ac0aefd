/*
 * Runs AdRequestManager against a local HTTP server that echoes each request's path and query as
 * the body, so the ad text shows exactly which URL was fetched. Permission prompts are answered by
 * hand through PermissionRequest.onRequestPermissionsResult, the way the game's Activity forwards
 * them. Results arrive from a worker thread via runOnUiThread, so await polls while idling the
 * main looper.
 */
package com.ec.union.ad.sdk.pri.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.ec.ke.shen.PermissionRequest;
import com.ec.union.ad.sdk.platform.ECAdError;
import com.ec.union.ad.sdk.platform.ECAdListener;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdRequestManagerTest implements ECAdListener {
    private Activity activity;
    private HttpServer server;
    private String base;
    private String ad;
    private ECAdError error;

    @Before
    public void setUp() throws IOException {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The ad served under /ad is the request's own path and query.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ad", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = exchange.getRequestURI().toString().getBytes("UTF-8");
                // Sending the exact length lets the client read the whole body and reach end of
                // stream.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() { server.stop(0); }

    @Override public void onAdLoaded(String body) { ad = body; }

    @Override public void onAdFailed(ECAdError e) { error = e; }

    private void await() throws InterruptedException {
        // Tries up to 400 times at 25 ms, about ten seconds, stopping as soon as either callback
        // has fired.
        for (int i = 0; i < 400 && ad == null && error == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Answers the last permission prompt, as the game's Activity forwards it. */
    private void answer(int grantResult) {
        ShadowActivity.PermissionsRequest r = shadowOf(activity).getLastRequestedPermission();
        // Forwards the prompt's own request code and permissions with a single result, which
        // answers a one-permission prompt in full.
        PermissionRequest.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[] {grantResult});
    }

    @Test
    public void grantedLoadGetsTheAdThenPrefersTheCachedUrl() throws Exception {
        // Granted beforehand, so no prompt appears and the fetch starts at once.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        AdRequestManager manager = new AdRequestManager(activity, this);
        manager.loadAd(base + "/ad/first");
        await();
        assertEquals("/ad/first", ad);
        ad = null;
        manager.loadAd(base + "/ad/second");
        await();
        // After one success the manager fetches the cached first URL, not the one it was given.
        assertEquals("/ad/first", ad);
    }

    @Test
    public void grantedAfterThePromptLoadWithParamsCarriesThem() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("slot", "top banner");
        new AdRequestManager(activity, this).loadAd(base + "/ad", params);
        // Nothing is fetched until the prompt is answered.
        assertNull(ad);
        answer(PackageManager.PERMISSION_GRANTED);
        await();
        // The space is sent as +, and the value reaches the server intact.
        assertEquals("/ad?slot=top+banner", ad);
    }

    @Test
    public void deniedReports103OnlyToAListener() {
        new AdRequestManager(activity, this).loadAd(base + "/ad");
        answer(PackageManager.PERMISSION_DENIED);
        // The denial is reported synchronously, within answer, so no await is needed.
        assertEquals(103, error.getCode());
        assertEquals("NiEuRYP45oz89Y3r0oDq84DZ54Dd3UmNytKNy9uC2MuA3/GC8c2C/+GD+OaM /PVEREQ=", error.getMessage());
        error = null;
        new AdRequestManager(activity, null).loadAd(base + "/ad", new HashMap());
        answer(PackageManager.PERMISSION_DENIED);
        // With a null listener the denial reaches nobody and nothing throws.
        assertNull(error);
    }

    @Test
    public void httpOrNetworkErrorReachesOnAdFailed() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // No context matches /missing, so the server answers 404, which ends in -1.
        new AdRequestManager(activity, this).loadAd(base + "/missing");
        await();
        assertEquals(-1, error.getCode());
        error = null;
        // With the server stopped the connection is refused, which also ends in -1.
        server.stop(0);
        new AdRequestManager(activity, this).loadAd(base + "/ad");
        await();
        assertEquals(-1, error.getCode());
    }
}
