// Stand-in for the vivo SDK (a sign-in and billing service that cannot be had here).
package com.vivo.unionsdk.open;

import java.util.List;

public interface MissOrderEventHandler {
    void process(List<OrderResultInfo> orders);
}
