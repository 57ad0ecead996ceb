/*
 * Singleton holding a process-wide run-mode flag; setMode stores 1 for debug and -1 otherwise.
 */
package com.torrora.android.sdk.config;

/**
 * 模式开关
 */
public final class ModeSwitch {

    /**
     * 运行模式，0=未设置；1=开启；-1=关闭
     */
    private static int mode;

    public static final ModeSwitch instance = new ModeSwitch();

    private ModeSwitch() {
    }

    public final void setMode(boolean isDebugMode) {
        mode = isDebugMode ? 1 : -1;
    }
}
