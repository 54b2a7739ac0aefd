/*
 * Holds the six order fields in one string map that the getters read and getJsonString serializes
 * whole. Its keys are the ones PaymentResultInfo reads, so saved JSON can be parsed back into a
 * result.
 */
package com.ec.union.ecu.spg.model;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** The game's order, kept as its JSON while it is paid. */
public class DetailedPayInfo {
    /**
     * platOrderId and cpOrderId must match the names PaymentResultInfo passes to optString;
     * renaming either breaks that lookup.
     */
    private final Map<String, String> order = new HashMap<>();

    public DetailedPayInfo(String platOrderId, String cpOrderId, String productName, String productDesc, String productPrice, String payResultNotifyUrl) {
        order.put("platOrderId", platOrderId);
        order.put("cpOrderId", cpOrderId);
        order.put("productName", productName);
        order.put("productDesc", productDesc);
        order.put("productPrice", productPrice);
        order.put("payResultNotifyUrl", payResultNotifyUrl);
    }

    public String getPlatOrderId() { return order.get("platOrderId"); }

    public String getCpOrderId() { return order.get("cpOrderId"); }

    public String getProductName() { return order.get("productName"); }

    public String getProductDesc() { return order.get("productDesc"); }

    public String getProductPrice() { return order.get("productPrice"); }

    public String getPayResultNotifyUrl() { return order.get("payResultNotifyUrl"); }

    /**
     * Key order in the text follows the HashMap, not the constructor.
     */
    public String getJsonString() { return new JSONObject(order).toString(); }
}
