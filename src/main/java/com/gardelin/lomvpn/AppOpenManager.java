/*
 * Loads and shows a full-screen app-open ad each time the app process returns to the foreground.
 * The constructor subscribes to activity callbacks, which track the activity to show on, and to
 * process lifecycle events, whose ON_START runs showAdOnStart. That path checks a stored switch,
 * connects the ad manager off the main thread, then calls showAdIfReady on the main thread. One
 * loaded ad is cached with its load time and counts as usable for four hours. Dismissing it or
 * failing to show it clears the cache and starts a new load, so an ad is ready for the next start.
 */
package com.gardelin.lomvpn;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.cago.ad.AdManager;
import com.cago.ad.callback.ConnectCallback;
import com.cago.ad.config.AdUnitConfig;
import com.cago.ad.event.AdEventParams;
import com.cago.ad.thread.AdThreads;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.nodetower.tahiti.MainApplication;
import com.nodetower.tahiti.analytics.EventReporter;
import com.nodetower.tahiti.config.PreferenceStore;

import java.util.Date;

/**
 * 加载应用打开广告
 */
public class AppOpenManager
        implements
        LifecycleObserver,
        Application.ActivityLifecycleCallbacks {
    private static final String LOG_TAG = "AppOpenManager";
    /**
     * Holds the cached ad from a successful load until it is dismissed or fails to show; null
     * means nothing is cached.
     */
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Static, so the flag is shared by every instance; it is set when the ad appears and cleared
     * on dismiss.
     */
    private static boolean isShowingAd = false;
    /**
     * Wall-clock millis of the last successful load; while it is 0, isAdFresh reports stale
     * because the age is the whole epoch time.
     */
    private long loadTime = 0;

    private MainApplication application;

    private Activity currentActivity;

    /**
     * Registering here means the same instance receives both per-activity callbacks and process
     * ON_START.
     */
    public AppOpenManager(MainApplication application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * 广告开关
     */
    private boolean isOpenAdEnabled() {
        // Only a stored value of exactly 1 enables the ad; a missing key gives 0 and disables it.
        int enabled = PreferenceStore.getInstance(MainApplication.getContext()).getInt(true, "key_main_process_flutter_app_open", 0);
        Log.d(LOG_TAG, "onApp open enable:" + enabled);
        return enabled == 1;
    }

    /**
     * Set in loadAd and cleared in the load callbacks; volatile makes the latest value visible to
     * whichever thread calls loadAd next.
     */
    private volatile boolean isLoading;

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * 判断广告是否仍在有效期内
     */
    private boolean isAdFresh(long maxHours) {
        // Example with maxHours 4: the limit is 4 × 3,600,000 = 14,400,000 ms, and an ad loaded 3
        // hours ago (10,800,000 ms) is still fresh.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long maxAgeMillis = maxHours * (60 * 60 * 1000);
        return (dateDifference < maxAgeMillis);
    }

    /**
     * Starts at most one request at a time, and none while a fresh ad is cached.
     */
    public void loadAd(boolean isFromAd) {

        if (isLoading) {
            Log.d(LOG_TAG, "app open ad is loading.");
            return;
        }

        if (isAdAvailable()) {
            Log.d(LOG_TAG, "app open ad is available.");
            return;
        }

        // Set before the async load so that repeated calls return at the guard above until a
        // callback clears it.
        isLoading = true;
        Log.e(LOG_TAG, "fetchAd~");

        // isFromAd is true only for the reload after a dismiss or a failed show. The callbacks
        // capture eventId, so results are reported under the same name as the start event.
        String eventId = isFromAd ? "load_ad" : "active_load_ad";
        EventReporter.getInstance().report(eventId, AdEventParams.createLoadParams(1, 6, 0, ""));

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        Log.e(LOG_TAG, "onAppOpenAdLoaded~");
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                        // Cleared on success and on failure alike, so a later loadAd can start
                        // again.
                        isLoading = false;
                        Log.e("TAG", Thread.currentThread().getName());
                        EventReporter.getInstance().report(eventId, AdEventParams.createLoadParams(2, 6, 1, ""));
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.e(LOG_TAG, "onAppOpenAdFailedToLoad:" + loadAdError.toString());
                        isLoading = false;
                        EventReporter.getInstance().report(eventId, AdEventParams.createLoadParams(2, 6, 2, ""));
                    }
                };
        AdRequest request = createAdRequest();
        AppOpenAd.load(application, AdUnitConfig.getAppOpenAdUnitId(), request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /**
     * True only when an ad is cached and was loaded under four hours ago.
     */
    public boolean isAdAvailable() {
        return appOpenAd != null && isAdFresh(4);
    }

    /**
     * When the ad cannot be shown, this starts a load instead, so a later foreground event can
     * show it.
     */
    public void showAdIfReady() {
        // 正在展示广告或没有可用广告时，重新加载广告
        if (isShowingAd || !isAdAvailable()) {
            Log.d(LOG_TAG, "Can not show ad.");
            loadAd(false);
            return;
        }

        Log.d(LOG_TAG, "Will show ad.");

        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // The cache must be cleared before loadAd, or isAdAvailable would still be
                        // true and the reload would return early.
                        appOpenAd = null;
                        isShowingAd = false;
                        loadAd(true);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        EventReporter.getInstance().report("show_ad", AdEventParams.createShowParams(6, 2, ""));
                        // Cleared for the same reason as on dismiss, so the following loadAd
                        // really requests a new ad.
                        appOpenAd = null;
                        loadAd(true);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        isShowingAd = true;
                        EventReporter.getInstance().report("show_ad", AdEventParams.createShowParams(6, 1, ""));
                    }
                };
        // The callback is attached before show so that the shown, dismissed and failed events all
        // reach it.
        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        appOpenAd.show(currentActivity);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdOnStart();
        Log.d(LOG_TAG, "onStart");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The last started or resumed activity becomes the host for the full-screen ad.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the tracked activity itself is destroyed, so a newer activity that has
        // already started stays recorded.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    /**
     * The switch is read on the caller's thread and the ad manager connects on a background
     * thread. Showing is posted back to the main thread.
     */
    public void showAdOnStart() {

        if (!isOpenAdEnabled()) {
            return;
        }

        AdThreads.runAsync(new Runnable() {
            @Override
            public void run() {

                AdManager.getInstance().connect(new ConnectCallback() {
                    @Override
                    public void onResult(boolean result) {

                        Log.e("Google-Admob", "connected result:" + result);

                        // A failed connection neither shows nor loads an ad.
                        if (!result) {
                            return;
                        }
                        AdThreads.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                showAdIfReady();
                            }
                        });
                    }
                });

            }
        });
    }
}
