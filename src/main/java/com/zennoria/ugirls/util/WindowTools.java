package com.zennoria.ugirls.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * desc ：屏幕尺寸
 */
public class WindowTools {

    /**
     * Screen width in px; set by init, which must run before views that size themselves from it.
     */
    public static int width;

    public static void init(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
    }
}
