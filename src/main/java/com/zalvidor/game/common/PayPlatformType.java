package com.zalvidor.game.common;

/** Pay platforms as the game names them; ALIPAY and WECHAT match PayEvent's channels. */
public enum PayPlatformType {
    ALIPAY(1), WECHAT(2), WECHAT_MINI(3), WECHAT_NOW_PAY_WAP(4);

    private final int value;

    PayPlatformType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
