/*
 * Builds the analytics Bundles for ad events; load params are the show params plus a step key, so
 * both share the ad_type, result and msg keys.
 */
package com.cago.ad.event;

import android.os.Bundle;

/**
 * Params of the ad events.
 */
public class AdEventParams {

    /**
     * @param step   1 load started, 2 load finished
     * @param adType 6 app open
     * @param result 0 none, 1 success, 2 failure
     */
    public static Bundle createLoadParams(int step, int adType, int result, String message) {
        // Example: step 1, adType 6, result 0 and message "" give ad_type=6, result=0, msg= and
        // step=1.
        Bundle params = createShowParams(adType, result, message);
        params.putInt("step", step);
        return params;
    }

    /**
     * @param adType 6 app open
     * @param result 1 success, 2 failure
     */
    public static Bundle createShowParams(int adType, int result, String message) {
        Bundle params = new Bundle();
        params.putInt("ad_type", adType);
        params.putInt("result", result);
        params.putString("msg", message);
        return params;
    }
}
