/*
 * Hands out the app-open ad unit id, a fixed constant with nothing read at run time.
 */
package com.cago.ad.config;

/**
 * The ad unit ids of the app.
 */
public class AdUnitConfig {

    /** AdMob's test unit for app-open ads. */
    private static final String APP_OPEN_AD_UNIT_ID = "ca-app-pub-3940256099942544/9257395921";

    public static String getAppOpenAdUnitId() {
        return APP_OPEN_AD_UNIT_ID;
    }
}
