package com.zalvidor.sdklib.umeng;

/** Sets up the one-key login page before each attempt and releases it afterwards. */
public interface AuthPageConfig {
    void configAuthPage();

    void release();
}
