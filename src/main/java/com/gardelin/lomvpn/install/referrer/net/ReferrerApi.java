/*
 * Builds a Retrofit client and sends the install report. Besides the referrer, store and
 * advertising ID passed in, it fills in the device ID, app version, channel, package, carrier
 * codes and language.
 */
package com.gardelin.lomvpn.install.referrer.net;

import com.nodetower.tahiti.MainApplication;
import com.nodetower.tahiti.config.AppInfo;

import common.base.app.utils.DeviceUtils;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.logging.HttpLoggingInterceptor.Level;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ReferrerApi {

    private static Retrofit retrofit;

    /**
     * Builds a new Retrofit instance on every call and overwrites the static field. The logging
     * level NONE makes the interceptor log nothing.
     */
    public static Retrofit buildApi() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(Level.NONE);

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.addInterceptor(interceptor);
        clientBuilder.retryOnConnectionFailure(true);

        Retrofit.Builder builder = new Retrofit.Builder();
        // The base URL comes from the system property "report.base.url" when set, otherwise from
        // the default given here.
        builder.baseUrl(System.getProperty("report.base.url", "https://api.backend.example/"));
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.client(clientBuilder.build());
        retrofit = builder.build();

        return retrofit;
    }

    /**
     * The request is queued asynchronously, and the result reaches the callback through Retrofit's
     * callback executor. The version code is sent as text, for example 42 becomes "42".
     */
    public static void reportInstall(String referrer, String store, String gaid, final Callback<InstallResultBean> callback) {
        buildApi().create(InstallReportService.class).postInstallReport(referrer,
                store,
                DeviceUtils.getDeviceId(MainApplication.getContext()),
                gaid,
                AppInfo.getInstance().getVersionName(),
                String.valueOf(AppInfo.getInstance().getVersionCode()),
                AppInfo.getInstance().getChannel(),
                AppInfo.getInstance().getPackageName(),
                DeviceUtils.getMcc(MainApplication.getContext()),
                DeviceUtils.getMnc(MainApplication.getContext()),
                DeviceUtils.getLanguage(MainApplication.getContext())).enqueue(callback);
    }
}
