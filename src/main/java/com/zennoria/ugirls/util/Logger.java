/*
 * Writes debug lines under one fixed tag while DEBUG is on.
 */
package com.zennoria.ugirls.util;

import android.util.Log;

public class Logger {

    private static String TAG = "ugirls";

    private static boolean DEBUG = true;

    public static void d(String text){
        if(DEBUG){
            Log.d(TAG, text);
        }
    }

}
