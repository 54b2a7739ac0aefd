/*
 * Immutable code and message handed to onAdFailed; AdRequestManager uses -1 with the exception
 * text.
 */
package com.ec.union.ad.sdk.platform;

public class ECAdError {
    private final int code;
    private final String message;

    public ECAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() { return code; }

    public String getMessage() { return message; }
}
