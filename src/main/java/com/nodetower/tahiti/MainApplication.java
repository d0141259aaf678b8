/*
 * onCreate stores the context first because AdManager and AppInfo read it through getContext,
 * which returns null until then; the AppOpenManager is then created without keeping a reference,
 * and the install report is started.
 */
package com.nodetower.tahiti;

import android.app.Application;
import android.content.Context;

import com.gardelin.lomvpn.AppOpenManager;
import com.gardelin.lomvpn.install.referrer.InstallReferrerReporter;

/**
 * The app's start: keeps the application context and starts the app-open ad and the install report.
 */
public class MainApplication extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        new AppOpenManager(this);
        InstallReferrerReporter.getInstance().start();
    }
}
