/*
 * Runs the app once as the device would: a Play Store answering the "referrer" property, a fixed
 * Android ID, an optional switch from "appopen", then one background and foreground cycle with any
 * shown ad dismissed.
 */
package com.gardelin.lomvpn;

import android.app.Activity;
import android.app.Dialog;
import android.provider.Settings;

import com.gardelin.lomvpn.install.referrer.InstallReferrerReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app on Robolectric, its Android host here, and does the device's part (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() throws Exception {
        // MainApplication.onCreate has run; its install report found no Play Store yet.
        Host.installLifecycleProvider();
        // With no referrer property, the service answers an empty referrer.
        Host.installPlayStore(System.getProperty("referrer", ""));
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f2c9a7e1b3d4c60");
        String appOpen = System.getProperty("appopen");
        if (appOpen != null) {
            Host.switchAppOpenAd(Integer.parseInt(appOpen));
        }
        InstallReferrerReporter.getInstance().start();

        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // Lets background work such as the first ad load and the install report finish.
        Host.settle(3000);
        Host.background(activity);
        activity.restart().resume();
        Host.settle(1000);
        Dialog ad = ShadowDialog.getLatestDialog();
        // An ad appears only if the switch was on and a load succeeded, so the dialog may be
        // missing.
        if (ad != null && ad.isShowing()) {
            ad.dismiss();
            Host.settle(1000);
        }
        Host.background(activity);
        activity.destroy();
    }
}
