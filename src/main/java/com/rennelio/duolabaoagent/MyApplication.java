package com.rennelio.duolabaoagent;

import android.app.Application;
import android.content.Context;

import com.rennelio.duolabaoagent.config.AppConfig;
import com.rennelio.duolabaoagent.store.PreferenceStore;

import java.io.File;

public class MyApplication extends Application {

    private static MyApplication instance;

    /**
     * Whether the chat SDK has been initialised, and whether its session is open.
     */
    public static boolean imInitialized;
    public static boolean imLoggedIn;

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Camera output goes here too, so external storage is preferred when mounted.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        AppConfig.cacheDir = AppConfig.imageDir = dir.getAbsolutePath();
        // Restores the last login so signed calls keep working after a restart.
        AppConfig.session = PreferenceStore.load(this);
    }
}
