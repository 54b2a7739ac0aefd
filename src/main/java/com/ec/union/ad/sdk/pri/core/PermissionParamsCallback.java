/*
 * Same permission bridge as the plain fallback callback, but it also carries a parameter map. The
 * map is handed to requestAdWithParams together with the chosen URL once permission is granted. On
 * denial, it reports error code 103 to the owner's listener if one is set.
 */
package com.ec.union.ad.sdk.pri.core;

import com.ec.ke.shen.PermissionRequestListener;
import com.ec.union.ad.sdk.Ut;
import com.ec.union.ad.sdk.platform.ECAdError;

import java.util.Map;

class PermissionParamsCallback implements PermissionRequestListener {
    final AdRequestManager owner;
    /**
     * Raw map captured at construction and forwarded without being read or changed here.
     */
    final Map params;
    final String fallbackUrl;

    PermissionParamsCallback(AdRequestManager ownerArg, String fallbackUrlArg, Map paramsArg) {
        this.owner = ownerArg;
        this.fallbackUrl = fallbackUrlArg;
        this.params = paramsArg;
    }

    @Override
    public void onPermissionReqSuccess() {
        // Prefer the owner's cached value when it applies, else the one passed in
        this.owner.requestAdWithParams(AdRequestManager.useCachedUrl(this.owner) ? AdRequestManager.resolveUrl(this.owner, this.owner.cachedUrl) : this.fallbackUrl, this.params);
    }

    @Override
    public void onPermissionReqFail() {
        // Skipped without error when no listener exists, so denial goes unreported.
        if (this.owner.adListener != null) {
            this.owner.adListener.onAdFailed(new ECAdError(103, Ut.deCode("NiEuRYP45oz89Y3r0oDq84DZ54Dd3UmNytKNy9uC2MuA3/GC8c2C/+GD+OaM /PVEREQ=")));
        }
    }
}
