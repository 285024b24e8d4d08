package com.zalvidor.sdklib.umeng;

public class UmengConstant {
    /** Layouts of the one-key login page. */
    public enum UI_TYPE {
        FULL_PORT
    }
}
