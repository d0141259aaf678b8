/*
 * Wraps two private SharedPreferences files chosen per call by the mainProcess flag, true for
 * "main_process_prefs" and false for "core_process_prefs"; getInstance builds a new wrapper each
 * time, holding only the context.
 */
package com.nodetower.tahiti.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value settings of the app, kept apart for the main process and the core process.
 */
public class PreferenceStore {

    private final Context context;

    private PreferenceStore(Context context) {
        this.context = context;
    }

    public static PreferenceStore getInstance(Context context) {
        // Holding the application context keeps a passed Activity from being retained.
        return new PreferenceStore(context.getApplicationContext());
    }

    private SharedPreferences preferences(boolean mainProcess) {
        return context.getSharedPreferences(mainProcess ? "main_process_prefs" : "core_process_prefs", Context.MODE_PRIVATE);
    }

    public int getInt(boolean mainProcess, String key, int defValue) {
        return preferences(mainProcess).getInt(key, defValue);
    }

    public boolean getBoolean(boolean mainProcess, String key, boolean defValue) {
        return preferences(mainProcess).getBoolean(key, defValue);
    }

    public void putBoolean(boolean mainProcess, boolean commitNow, String key, boolean value) {
        SharedPreferences.Editor editor = preferences(mainProcess).edit().putBoolean(key, value);
        // commit writes synchronously and returns once on disk; apply updates memory at once and
        // writes to disk in the background.
        if (commitNow) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
