/*
 * runAsync starts a fresh thread per call; runOnMainThread queues work on the main looper, never
 * running it inline.
 */
package com.cago.ad.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work off the main thread and posts work back to it.
 */
public class AdThreads {

    public static void runAsync(Runnable runnable) {
        new Thread(runnable).start();
    }

    public static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
