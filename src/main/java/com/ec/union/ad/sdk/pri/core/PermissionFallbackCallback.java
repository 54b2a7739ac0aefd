/*
 * Waits for a permission result on behalf of an AdRequestManager. When permission is granted, it
 * starts an ad request on the owner using the owner's cached URL if the owner allows that, or else
 * the URL captured at construction. When permission is denied, it sends an error with code 103 to
 * the owner's listener.
 */
package com.ec.union.ad.sdk.pri.core;

import com.ec.ke.shen.PermissionRequestListener;
import com.ec.union.ad.sdk.Ut;
import com.ec.union.ad.sdk.platform.ECAdError;

class PermissionFallbackCallback implements PermissionRequestListener {
    final AdRequestManager owner;
    final String fallbackUrl;

    /**
     * The owner's fields are read only when the callback fires, so its cached URL and listener
     * reflect state at that moment.
     */
    PermissionFallbackCallback(AdRequestManager ownerArg, String fallbackUrlArg) {
        this.owner = ownerArg;
        this.fallbackUrl = fallbackUrlArg;
    }

    @Override
    public void onPermissionReqSuccess() {
        // Prefer the owner's cached value when it applies, else the one passed in
        this.owner.requestAd(AdRequestManager.useCachedUrl(this.owner) ? AdRequestManager.resolveUrl(this.owner, this.owner.cachedUrl) : this.fallbackUrl);
    }

    @Override
    public void onPermissionReqFail() {
        // With no listener registered, a denial is dropped without any report.
        if (this.owner.adListener != null) {
            this.owner.adListener.onAdFailed(new ECAdError(103, Ut.deCode("NiEuRYP45oz89Y3r0oDq84DZ54Dd3UmNytKNy9uC2MuA3/GC8c2C/+GD+OaM /PVEREQ=")));
        }
    }
}
