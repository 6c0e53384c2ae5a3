package com.rennelio.duolabaoagent.util;

import android.util.Log;

public class LogUtils {

    /**
     * Logs one request, its reply or its failure.
     */
    public static void warn(String message) {
        Log.w("declare", message);
    }
}
