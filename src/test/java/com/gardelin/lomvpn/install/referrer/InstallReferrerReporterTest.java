/*
 * Robolectric tests of InstallReferrerReporter against a MockWebServer whose URL goes in the
 * report.base.url property, with a fixed Android ID and SIM operator. Each test reads the form
 * body sent and the install-attribute flag kept in the core-process preferences.
 */
package com.gardelin.lomvpn.install.referrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.gardelin.lomvpn.Host;
import com.nodetower.tahiti.config.PreferenceStore;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerReporterTest {

    /**
     * Tail of every body: did is the Android ID set below, ga_id is empty as no advertising ID is
     * found here, and mcc and mnc are split from "310260".
     */
    private static final String DEVICE = "&did=a1b2c3&ga_id=&cv=1.0.0&cvc=1&cnl=googleplay"
            + "&pkg=com.gardelin.lomvpn.lite&mcc=310&mnc=260&lang=en";

    @Rule
    public final MockWebServer server = new MockWebServer();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        System.setProperty("report.base.url", server.url("/").toString());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("310260");
    }

    @After
    public void tearDown() throws ReflectiveOperationException {
        // setSource changes the shared singleton, so it goes back to googleplay, which the first
        // test expects without setting it.
        InstallReferrerReporter.getInstance().setSource("googleplay");
        System.clearProperty("report.base.url");
        Host.resetProcessLifecycle();
    }

    private boolean saved() {
        // false selects core_process_prefs.
        return PreferenceStore.getInstance(app).getBoolean(false, "key_core_process_flutter_key_is_install_attribute", false);
    }

    /** Starts the reporter and waits for its report and for the answer to be handled. */
    private String report() throws Exception {
        // Counting from the requests so far lets report be called several times in one test.
        int sent = server.getRequestCount();
        InstallReferrerReporter.getInstance().start();
        Host.idleUntil(() -> server.getRequestCount() == sent + 1);
        Host.settle(300);
        return server.takeRequest().getBody().readUtf8();
    }

    @Test
    public void reportsThePlayStoreReferrerOnce() throws Exception {
        Host.installPlayStore("utm_source=ads");
        server.enqueue(new MockResponse().setBody("{\"success\":true,\"status\":0}"));

        // The referrer, both timestamps and the instant flag are URL-encoded together into one
        // value: = becomes %3D and & becomes %26.
        assertEquals("referrer=utm_source%3Dads%26referrerClickTimestampSeconds%3D1700000000"
                + "%26installBeginTimestampSeconds%3D1700000100%26googlePlayInstantParam%3Dfalse"
                + "&app_store=googleplay" + DEVICE, report());
        Host.idleUntil(this::saved);

        // Once the flag is saved a new start sends nothing, so the count stays 1.
        InstallReferrerReporter.getInstance().start();
        Host.settle(300);
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void apkSourceSendsAnEmptyReferrerAndReportsAgainUntilTheServerSaysSuccess() throws Exception {
        InstallReferrerReporter.getInstance().setSource("apk");
        // Answers in order: success false, then HTTP 500, then success; only the third saves the
        // flag.
        server.enqueue(new MockResponse().setBody("{\"success\":false,\"status\":1}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("{\"success\":true,\"status\":0}"));

        assertEquals("referrer=&app_store=apk" + DEVICE, report());
        assertFalse(saved());
        report();
        assertFalse(saved());
        report();
        Host.idleUntil(this::saved);
    }
}
