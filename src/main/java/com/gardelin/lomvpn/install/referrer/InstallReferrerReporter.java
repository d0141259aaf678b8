/*
 * Reports install attribution to the backend, aiming for one report per install. start picks a
 * path from referrerSource: "apk" sends an empty referrer at once, and any other value first asks
 * the Play Install Referrer service. Both paths fetch the advertising ID on a background thread
 * and send from the main thread. A stored flag is set only after the server confirms success, and
 * both paths check it first, so later starts do nothing once a report has gone through.
 */
package com.gardelin.lomvpn.install.referrer;

import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.nodetower.tahiti.MainApplication;
import com.nodetower.tahiti.config.PreferenceStore;
import com.gardelin.lomvpn.install.referrer.net.InstallResultBean;
import com.gardelin.lomvpn.install.referrer.net.ReferrerApi;
import com.gardelin.lomvpn.install.referrer.util.ThreadHelper;

import common.base.app.utils.DeviceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 上报安装数据
 */
public class InstallReferrerReporter {

  // google play上传的渠道，默认为googleplay，如果为apk上传，请务必设置此值为apk
  private String referrerSource = "googleplay";

  /**
   * The holder class is loaded on first call, which creates the single instance then.
   */
  public static InstallReferrerReporter getInstance() {
    return SingletonHolder.INSTANCE;
  }

  /**
   * Created in startReferrerConnection and read by the listener once the connection is set up.
   */
  private InstallReferrerClient installReferrerClient;

  /**
   * Only an OK code leads to a report. Every code, including ones not listed, ends the connection
   * afterwards.
   */
  private final InstallReferrerStateListener listener = new InstallReferrerStateListener() {
    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
      switch (responseCode) {
        case InstallReferrerClient.InstallReferrerResponse.OK:
          log("onInstallReferrerSetupFinished ok");
          reportReferrer();
          break;
        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
          log("onInstallReferrerSetupFinished \uff1aAPI not available on the current Play Store app");
          break;
        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
          log("InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE");
          break;
      }
      installReferrerClient.endConnection();
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
      log("onInstallReferrerServiceDisconnected");
    }
  };

  private InstallReferrerReporter() {

  }

  /**
   * 是否已经上传
   */
  private boolean isAttributionSaved() {
    // Reads the stored flag and defaults to false, so attribution counts as unsent until
    // markAttributionSent runs.
    return PreferenceStore.getInstance(MainApplication.getContext()).getBoolean(false, "key_core_process_flutter_key_is_install_attribute", false);
  }

  private void reportReferrer() {
    try {
      ReferrerDetails data = installReferrerClient.getInstallReferrer();
      // Example: referrer "utm_source=x" with click time 10 and install time 20 becomes
      // "utm_source=x&referrerClickTimestampSeconds=10&installBeginTimestampSeconds=20&googlePlayInstantParam=false".
      String referrer = data.getInstallReferrer()
              + "&referrerClickTimestampSeconds=" + data.getReferrerClickTimestampSeconds();

      referrer = referrer
              + "&installBeginTimestampSeconds=" + data.getInstallBeginTimestampSeconds();
      referrer = referrer + "&googlePlayInstantParam=" + data.getGooglePlayInstantParam();

      log("upload ref:" + referrer);
      sendReferrer(referrer);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  /**
   * The "apk" path sends no referrer, only the store name and the advertising ID.
   */
  private void requestReferrerIfNeeded() {
    if (isAttributionSaved()) {
      return;
    }


    fetchAdvertisingId(new ReferrerCallback() {
      @Override
      public void onSuccess(String advId) {
        sendInstallData("", referrerSource, advId);
      }

      @Override
      public void onError() {
        sendInstallData("", referrerSource, "");
      }
    });

  }


  /**
   * Any failure while building or connecting is swallowed and leaves the flag unset.
   */
  private void startReferrerConnection() {
    try {
      if (!isAttributionSaved()) {
        installReferrerClient = InstallReferrerClient.newBuilder(MainApplication.getContext()).build();
        installReferrerClient.startConnection(listener);
      }
    } catch (Exception ignored) {

    }
  }

  interface ReferrerCallback {
    void onSuccess(String advId);

    void onError();
  }

  /**
   * onError runs only when scheduling the background task throws; onSuccess receives whatever
   * getAdvertisingId returns.
   */
  private void fetchAdvertisingId(ReferrerCallback callback) {
    try {
      ThreadHelper.runInBackground(() -> {
        String advId = DeviceUtils.getAdvertisingId(MainApplication.getContext());
        ThreadHelper.runOnMainThread(() -> {
          if (callback != null) {
            callback.onSuccess(advId);
          }
        });
        log("gxxaid:" + advId);
      });
    } catch (Exception ex) {
      ThreadHelper.runOnMainThread(() -> {
        if (callback != null) {
          callback.onError();
        }
      });
    }
  }

  private void log(String msg) {
  }

  private void sendInstallData(String referrer, String store, String gaid) {


    ReferrerApi.reportInstall(referrer, store, gaid, new Callback<InstallResultBean>() {
      @Override
      public void onResponse(Call<InstallResultBean> call, Response<InstallResultBean> response) {
        // The flag is set only for an HTTP success whose body reports success. Any other outcome
        // leaves it unset, so the next start reports again.
        if (response.isSuccessful()) {

          if (response.body() != null && response.body().success) {
            markAttributionSent();
          }
          if (response.body() != null) {
            log("send data successful:" + response.body().status);
          }
        }
      }

      @Override
      public void onFailure(Call<InstallResultBean> call, Throwable t) {

        // A network failure leaves the flag unset.
        log("send data onFailure");
      }
    });
  }

  private void markAttributionSent() {
    PreferenceStore.getInstance(MainApplication.getContext()).putBoolean(false, false, "key_core_process_flutter_key_is_install_attribute", true);
  }


  private void sendReferrer(String referrer) {
    fetchAdvertisingId(new ReferrerCallback() {
      @Override
      public void onSuccess(String advId) {
        sendInstallData(referrer, referrerSource, advId);
      }

      @Override
      public void onError() {
        sendInstallData(referrer, referrerSource, "");
      }
    });

  }


  /**
   * The match with "apk" is exact and case-sensitive. setSource must run before start to change
   * the path.
   */
  public void start() {
    if ("apk".equals(referrerSource)) {
      requestReferrerIfNeeded();
    } else {
      startReferrerConnection();
    }
  }

  public void setSource(String referrerSource) {
    this.referrerSource = referrerSource;
  }

  private static class SingletonHolder {
    private static InstallReferrerReporter INSTANCE = new InstallReferrerReporter();
  }
}
