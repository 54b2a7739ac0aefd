// Stand-in for the vivo SDK (a sign-in and billing service that cannot be had here).
package com.vivo.unionsdk.open;

public class OrderResultInfo {
    public enum OrderStatus { PAY_SUCCESS }

    private final String cpOrderNumber;
    private final String transNo;
    private final OrderStatus orderStatus;

    OrderResultInfo(String cpOrderNumber, String transNo, OrderStatus orderStatus) {
        this.cpOrderNumber = cpOrderNumber;
        this.transNo = transNo;
        this.orderStatus = orderStatus;
    }

    public String getCpOrderNumber() { return cpOrderNumber; }

    public String getTransNo() { return transNo; }

    public OrderStatus getOrderStatus() { return orderStatus; }
}
