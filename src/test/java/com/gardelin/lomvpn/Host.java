/*
 * Test helpers that play the device's and framework's part under Robolectric. App work runs on
 * real background threads and as posts to the main looper, which runs only when idled here, so
 * settle and idleUntil pump the looper while sleeping in real time.
 */
package com.gardelin.lomvpn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

/** The device's part for the tests and the start. */
public final class Host {

    private Host() {
    }

    /** The provider that Android creates from the manifest. */
    public static void installLifecycleProvider() {
        // Creating it initializes ProcessLifecycleOwner, which then reports the app's foreground
        // and background changes.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
    }

    /** The process lifecycle outlives a test's application: drops this one's observers. */
    public static void resetProcessLifecycle() throws ReflectiveOperationException {
        LifecycleOwner owner = ProcessLifecycleOwner.get();
        // The registry field is private, so reflection swaps in a new one with no observers;
        // NoSuchFieldException follows if the name differs.
        Field registry = ProcessLifecycleOwner.class.getDeclaredField("mRegistry");
        registry.setAccessible(true);
        registry.set(owner, new LifecycleRegistry(owner));
    }

    /** What the app's remote config writes. */
    public static void switchAppOpenAd(int value) {
        // Writes the key into the file PreferenceStore uses for mainProcess true; commit returns
        // only after the write.
        RuntimeEnvironment.getApplication().getSharedPreferences("main_process_prefs", Context.MODE_PRIVATE)
                .edit().putInt("key_main_process_flutter_app_open", value).commit();
    }

    /** Past the process lifecycle's delay for ON_STOP. */
    public static void background(ActivityController<? extends Activity> activity) {
        activity.pause().stop();
        // ProcessLifecycleOwner posts ON_STOP after a delay, and one second of looper time covers
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs the main looper for about the given time, while background work goes on. */
    public static void settle(int millis) throws InterruptedException {
        // Example: settle(300) runs 30 rounds of idling then sleeping 10 ms; below 10 ms it runs
        // none, as the division rounds down.
        for (int i = 0; i < millis / 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of settle(10), about ten seconds, before the final assert fails with
        // "timed out".
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            settle(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A Play Store whose install referrer service answers the given referrer. */
    public static void installPlayStore(String referrer) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = "com.android.vending";
        playStore.setLongVersionCode(80837300);
        packageManager.installPackage(playStore);
        ComponentName service = new ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        // The service must exist with a filter for the bind action, or the referrer client's bind
        // finds nothing.
        packageManager.addServiceIfNotPresent(service);
        packageManager.addIntentFilterForService(service,
                new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        // Robolectric returns this binder to bindService for that component, so the client calls
        // it directly.
        shadowOf(app).setComponentNameAndServiceForBindService(service, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle details = new Bundle();
                details.putString("install_referrer", referrer);
                details.putLong("referrer_click_timestamp_seconds", 1700000000L);
                details.putLong("install_begin_timestamp_seconds", 1700000100L);
                return details;
            }
        });
    }
}
