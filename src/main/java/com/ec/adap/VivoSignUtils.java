/*
 * Builds a request signature by hashing the sorted parameter text together with the hashed key,
 * using a fresh MessageDigest on each call.
 */
package com.ec.adap;

import android.text.TextUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class VivoSignUtils {
    /** MD5 of the non-empty params sorted by key as k=v joined by &, then & and the MD5 of the key. */
    public static String getVivoSign(Map<String, String> params, String key) throws Exception {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts keys in string order whatever the caller's map order, so {b=2,
        // a=1} gives a=1&b=2&, and a null or empty value drops its key.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!TextUtils.isEmpty(e.getValue())) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        return md5(sb.append(md5(key)).toString());
    }

    private static String md5(String s) throws Exception {
        // %032x pads with the leading zeros that BigInteger drops, so the result always has 32 hex
        // digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }
}
