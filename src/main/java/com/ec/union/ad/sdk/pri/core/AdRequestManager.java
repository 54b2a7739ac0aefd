/*
 * Each loadAd hands PermissionRequest a callback built from this manager, the URL and any params.
 * The fetch runs on a new thread and posts its outcome to the Activity's UI thread, where a
 * success also records the URL in cachedUrl. The package-private statics take their owner as an
 * argument, so code outside an instance can read this state.
 */
package com.ec.union.ad.sdk.pri.core;

import android.Manifest;
import android.app.Activity;

import com.ec.ke.shen.PermissionRequest;
import com.ec.union.ad.sdk.platform.ECAdError;
import com.ec.union.ad.sdk.platform.ECAdListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** Loads an ad from a URL once the permission its request needs is granted. */
public class AdRequestManager {
    /**
     * INTERNET is granted at install on Android when the manifest declares it, so the check
     * usually passes without a prompt.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.INTERNET};
    private final Activity activity;
    /**
     * May be null; both result paths check it before calling.
     */
    final ECAdListener adListener;
    /**
     * Null until a fetch succeeds, then the URL of the latest success; it is written only on the
     * UI thread.
     */
    String cachedUrl;

    public AdRequestManager(Activity activity, ECAdListener adListener) {
        this.activity = activity;
        this.adListener = adListener;
    }

    public void loadAd(String url) { PermissionRequest.request(activity, PERMISSIONS, new PermissionFallbackCallback(this, url)); }

    public void loadAd(String url, Map params) { PermissionRequest.request(activity, PERMISSIONS, new PermissionParamsCallback(this, url, params)); }

    /**
     * Once true it stays true: cachedUrl is only ever set to a successful URL, which is non-null
     * because StringBuilder would have failed on null.
     */
    static boolean useCachedUrl(AdRequestManager owner) { return owner.cachedUrl != null; }

    /**
     * Returns the URL exactly as given; the owner is not read.
     */
    static String resolveUrl(AdRequestManager owner, String url) { return url; }

    /**
     * A null params map makes get send the URL with no query added.
     */
    void requestAd(String url) { requestAdWithParams(url, null); }

    /** GETs the URL, with the params as its query, off the main thread; the answer comes back on it. */
    void requestAdWithParams(final String url, final Map params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only IOException becomes onAdFailed. That includes a malformed URL, a
                    // refused connection, and an HTTP error status such as 404, for which
                    // openStream throws.
                    final String body = get(url, params);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Recorded before the listener runs, so a load started from inside
                            // onAdLoaded already sees it.
                            cachedUrl = url;
                            if (adListener != null) adListener.onAdLoaded(body);
                        }
                    });
                } catch (final IOException e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // -1 marks a transport failure; the message is the exception's
                            // toString, class name included.
                            if (adListener != null) adListener.onAdFailed(new ECAdError(-1, e.toString()));
                        }
                    });
                }
            }
        }).start();
    }

    private static String get(String url, Map<?, ?> params) throws IOException {
        StringBuilder sb = new StringBuilder(url);
        if (params != null) {
            // A URL that already has a query continues it with &. For example, base/ad with
            // {slot=top banner} becomes base/ad?slot=top+banner, since URLEncoder turns the space
            // into +.
            char sep = url.contains("?") ? '&' : '?';
            for (Map.Entry<?, ?> e : params.entrySet()) {
                // Null keys or values become the text null through String.valueOf, and the map's
                // iteration order sets the order of the query.
                sb.append(sep).append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                sep = '&';
            }
        }
        InputStream in = new URL(sb.toString()).openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read gives -1 at end of stream, and with a 4096-byte buffer it never returns 0, so
            // the loop ends only there.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            // The body is decoded as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
