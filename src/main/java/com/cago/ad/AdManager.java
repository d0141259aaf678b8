/*
 * Tells a ConnectCallback whether the device's active network is connected, through one shared
 * instance that reads ConnectivityManager via the context MainApplication stores.
 */
package com.cago.ad;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cago.ad.callback.ConnectCallback;
import com.nodetower.tahiti.MainApplication;

/**
 * Connects the ads: they can be served only while the device has a connected network.
 */
public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Answers through the callback, on the calling thread, whether the device is connected.
     */
    public void connect(ConnectCallback callback) {
        // Needs MainApplication.onCreate to have run, since getContext is null before then.
        ConnectivityManager connectivityManager = (ConnectivityManager) MainApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network counts as not connected.
        callback.onResult(networkInfo != null && networkInfo.isConnected());
    }
}
