/*
 * Sets up process-wide services once at startup. Any process other than the main one exits
 * immediately. In the main process it initializes AppPreferences first, applies the stored night
 * mode, starts the request, analytics, ads, billing and session singletons, and finally loads the
 * stored settings.
 */
package com.jalnetor.player;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.ads.MobileAds;

import app.channels.AnalyticsLogger;
import app.channels.AppPreferences;
import app.channels.BillingManager;
import app.channels.RequestManager;
import app.channels.SettingsStore;
import app.channels.UserSession;

import app.util.DisplayUtils;

import androidx.multidex.MultiDex;

public class MyApplication extends Application {
    private boolean isMainProcess() {
        return getPackageName().equals(getString(R.string.app_process_name));
    }

    /**
     * Maps 0, 1 and 2 to day, night and follow-system. Any other value leaves the current default
     * night mode unchanged.
     */
    public static void applyNightMode(Context context) {
        switch (DisplayUtils.getDarkModeSetting(context)) {
            case 0: // Day
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case 1: // Night
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            case 2: // Follow system
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes from secondary dex files can load
        // during startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // A process whose package name differs from the app_process_name resource ends here,
        // before any of the setup below.
        if (!isMainProcess()) {
            System.exit(0);
        }

        Context context = getApplicationContext();

        AppPreferences.init(context);

        applyNightMode(context);

        RequestManager.getInstance().initialize(context);
        AnalyticsLogger.getInstance().init(context);
        MobileAds.initialize(context);
        BillingManager.getInstance().startConnection(context);
        UserSession.getInstance().initDeviceInfo();

        SettingsStore.loadSettings(this);
    }
}
