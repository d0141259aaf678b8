/*
 * Forwards both calls unchanged to AdThreads: a fresh thread per background task, a queued post
 * for main-thread work.
 */
package com.gardelin.lomvpn.install.referrer.util;

import com.cago.ad.thread.AdThreads;

/**
 * The install report's names for {@link AdThreads}.
 */
public class ThreadHelper {

    public static void runInBackground(Runnable runnable) {
        AdThreads.runAsync(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        AdThreads.runOnMainThread(runnable);
    }
}
