/*
 * Wraps one parsed order JSON and reads its two order ids.
 */
package com.ec.union.ecu.spg.model;

import org.json.JSONObject;

/** The paid order handed back to the game, read from its kept JSON. */
public class PaymentResultInfo {
    private final JSONObject order;

    public PaymentResultInfo(JSONObject order) { this.order = order; }

    /**
     * optString gives "" for a missing key, so an empty object yields empty ids instead of an
     * exception.
     */
    public String getPlatOrderId() { return order.optString("platOrderId"); }

    public String getCpOrderId() { return order.optString("cpOrderId"); }
}
