/*
 * Bus event that carries the payment platform and whether the payment succeeded; only the success
 * flag has a getter.
 */
package com.cynenix.qz.third.pay;

import com.cynenix.qz.event.BaseBusEvent;

public class PayResultEvent extends BaseBusEvent {
    private boolean isSuccess;
    private String platform;

    public PayResultEvent(String platform,boolean isSuccess) {
        this.isSuccess = isSuccess;
        this.platform = platform;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
