/*
 * Robolectric tests of AppOpenManager driven through one activity's foreground and background
 * cycles, checked through the EventReporter, AppOpenManager and Google-Admob log lines. tearDown
 * destroys the activity and clears process lifecycle observers so one test's observers can't react
 * in the next.
 */
package com.gardelin.lomvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {

    /**
     * Bundle text after each event id: step 1 with result 0 when a load starts, step 2 with result
     * 1 or 2 when it ends.
     */
    private static final String LOAD_STARTED = " Bundle[{ad_type=6, result=0, msg=, step=1}]";
    private static final String LOADED = " Bundle[{ad_type=6, result=1, msg=, step=2}]";
    private static final String LOAD_FAILED = " Bundle[{ad_type=6, result=2, msg=, step=2}]";

    private ActivityController<Activity> activity;

    @Before
    public void setUp() {
        Host.installLifecycleProvider();
    }

    @After
    public void tearDown() throws ReflectiveOperationException {
        activity.destroy();
        Host.resetProcessLifecycle();
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * The first call builds and fully sets up the activity; later calls restart and resume the
     * same stopped one, which the process lifecycle sees as a return to the foreground.
     */
    private void foreground() {
        if (activity == null) {
            activity = Robolectric.buildActivity(Activity.class).setup();
        } else {
            activity.restart().resume();
        }
    }

    @Test
    public void loadsOnForegroundShowsOnTheNextAndReloadsAfterDismissal() throws Exception {
        Host.switchAppOpenAd(1);
        foreground();
        // This first foreground only loads: the start and success lines.
        Host.idleUntil(() -> logs("EventReporter").size() == 2);
        Host.background(activity);
        foreground();
        // The next foreground shows the loaded ad, adding the show_ad line.
        Host.idleUntil(() -> logs("EventReporter").size() == 3);

        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // The dialog's context wraps the activity, so its base context proves the ad covers this
        // activity.
        assertEquals(activity.get(), ((ContextWrapper) ad.getContext()).getBaseContext());
        ad.dismiss();
        // Dismissal triggers a new load, logged as load_ad rather than active_load_ad.
        Host.idleUntil(() -> logs("EventReporter").size() == 5);

        assertEquals(List.of("active_load_ad" + LOAD_STARTED, "active_load_ad" + LOADED,
                "show_ad Bundle[{ad_type=6, result=1, msg=}]",
                "load_ad" + LOAD_STARTED, "load_ad" + LOADED), logs("EventReporter"));
        Host.background(activity);
    }

    @Test
    public void switchedOffOrOfflineLoadsNothingAndAFailedLoadLetsTheNextOneRun() throws Exception {
        // With the switch unset the manager logs enable:0 and onStart and never runs the connect
        // check.
        foreground();
        Host.settle(100);
        assertEquals(List.of("onApp open enable:0", "onStart"), logs("AppOpenManager"));
        assertTrue(logs("Google-Admob").isEmpty());
        Host.background(activity);

        Host.switchAppOpenAd(1);
        ConnectivityManager connectivityManager = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        ShadowConnectivityManager connectivity = shadowOf(connectivityManager);
        // No active network: connect answers false and no load starts, so nothing is reported.
        connectivity.setActiveNetworkInfo(null);
        foreground();
        Host.idleUntil(() -> logs("Google-Admob").size() == 1);
        Host.settle(300);
        assertEquals("connected result:false", logs("Google-Admob").get(0));
        assertTrue(logs("EventReporter").isEmpty());
        Host.background(activity);

        // Connected, but offline again when the ad loads.
        connectivity.setActiveNetworkInfo(network);
        foreground();
        Host.idleUntil(() -> logs("Google-Admob").size() == 2);
        // Dropped after the connect check passed, so the load itself fails and logs a start and a
        // failure.
        connectivity.setActiveNetworkInfo(null);
        Host.idleUntil(() -> logs("EventReporter").size() == 2);
        Host.background(activity);
        connectivity.setActiveNetworkInfo(network);
        // Back online, the next foreground loads and succeeds, so a failed load does not block a
        // retry.
        foreground();
        Host.idleUntil(() -> logs("EventReporter").size() == 4);
        assertEquals(List.of("active_load_ad" + LOAD_STARTED, "active_load_ad" + LOAD_FAILED,
                "active_load_ad" + LOAD_STARTED, "active_load_ad" + LOADED), logs("EventReporter"));
        Host.background(activity);
    }
}
