/*
 * Its one method is static and needs no setup; a null passes through as null.
 */
package com.ec.union.ad.sdk;

public class Ut {
    /** The string is hidden on purpose and no decoder is written here: it is handed back as it is. */
    public static String deCode(String s) { return s; }
}
