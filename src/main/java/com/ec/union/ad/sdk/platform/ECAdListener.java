/*
 * Outcome of one ad load: the response body as text, or an ECAdError.
 */
package com.ec.union.ad.sdk.platform;

public interface ECAdListener {
    void onAdLoaded(String ad);

    void onAdFailed(ECAdError error);
}
