package com.shentu.commonlib.event;

/** An event for the lobby; type 1 carries the anti-cheat's emulator verdict. */
public class MainEvent {
    private final int type;
    private final boolean emulator;

    public MainEvent(int type, boolean emulator) {
        this.type = type;
        this.emulator = emulator;
    }

    public int getType() {
        return type;
    }

    public boolean isEmulator() {
        return emulator;
    }
}
