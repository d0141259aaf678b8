/*
 * Receives true when the active network is connected and false otherwise.
 */
package com.cago.ad.callback;

/**
 * Answers {@link com.cago.ad.AdManager#connect(ConnectCallback)}.
 */
public interface ConnectCallback {
    void onResult(boolean result);
}
