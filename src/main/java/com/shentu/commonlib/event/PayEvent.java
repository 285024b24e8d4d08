package com.shentu.commonlib.event;

/** A pay result on the event bus. Channel 1 is Alipay, 2 is WeChat. */
public class PayEvent {
    private final int payChannel;
    private final boolean payResult;
    private final String payMessage;

    public PayEvent(int payChannel, boolean payResult, String payMessage) {
        this.payChannel = payChannel;
        this.payResult = payResult;
        this.payMessage = payMessage;
    }

    public int getPayChannel() {
        return payChannel;
    }

    public boolean isPayResult() {
        return payResult;
    }

    public String getPayMessage() {
        return payMessage;
    }

    @Override
    public String toString() {
        return "PayEvent{payChannel=" + payChannel + ", payResult=" + payResult + ", payMessage=" + payMessage + "}";
    }
}
