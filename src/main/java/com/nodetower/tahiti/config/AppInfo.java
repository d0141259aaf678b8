/*
 * Reads the app's own PackageInfo fresh on every call, with no caching, through MainApplication's
 * context; version name and code need no flags, while the channel needs meta-data.
 */
package com.nodetower.tahiti.config;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.nodetower.tahiti.MainApplication;

/**
 * The installed app's version, package and channel.
 */
public class AppInfo {

    private static final AppInfo INSTANCE = new AppInfo();

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public String getPackageName() {
        return MainApplication.getContext().getPackageName();
    }

    private PackageInfo packageInfo(int flags) {
        try {
            return MainApplication.getContext().getPackageManager().getPackageInfo(getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so the checked exception is rethrown
            // unchecked instead of passed to callers.
            throw new IllegalStateException(e);
        }
    }

    public String getVersionName() {
        return packageInfo(0).versionName;
    }

    public int getVersionCode() {
        return packageInfo(0).versionCode;
    }

    /** From the manifest's meta-data "channel". */
    public String getChannel() {
        // Without GET_META_DATA the metaData bundle would be null; a missing "channel" key gives
        // null.
        return packageInfo(PackageManager.GET_META_DATA).applicationInfo.metaData.getString("channel");
    }
}
