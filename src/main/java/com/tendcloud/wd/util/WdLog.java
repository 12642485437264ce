package com.tendcloud.wd.util;

import android.util.Log;

/**
 * The SDK's log, at error level so that it shows in every build.
 */
public class WdLog {

    private static final String TAG = "WdLog";

    public static void loge(String msg) {
        Log.e(TAG, msg);
    }

    public static void loge(String msg, Exception e) {
        Log.e(TAG, msg, e);
    }
}
