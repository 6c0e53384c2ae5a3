package com.rennelio.duolabaoagent.util;

import android.util.Log;

public class LogUtils {

    /**
     * Logs one request, its reply or its failure.
     */
    public static void warnUrlBackup(String message) {
        Log.w("declare", message);
    }
}
