package com.shentu.commonlib.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/** Scales sizes given on a design canvas to the screen. */
public class ScreenUtil {
    public static final int SCALE_BY_HEIGHT = 1;
    public static final int SCALE_BY_WIDTH = 2;
    private static float scale = 1F;

    /** Scales by the screen's width over the canvas width, or by the heights for SCALE_BY_HEIGHT. */
    public static void init(Activity activity, float designWidth, float designHeight, int scaleBy) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        scale = scaleBy == SCALE_BY_HEIGHT ? metrics.heightPixels / designHeight : metrics.widthPixels / designWidth;
    }

    public static void setLayoutParamsByRatio(View view, float top, float bottom, float left, float right) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(Math.round(left * scale), Math.round(top * scale), Math.round(right * scale), Math.round(bottom * scale));
        view.setLayoutParams(params);
    }

    public static void setImageSizeByWidth(View view, float width, float height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = Math.round(width * scale);
        params.height = Math.round(height * scale);
        view.setLayoutParams(params);
    }
}
