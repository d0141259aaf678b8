/*
 * Declares the Retrofit endpoint for the install report: a form-encoded POST of eleven fields to
 * /report/install, returning a Call that ReferrerApi queues.
 */
package com.gardelin.lomvpn.install.referrer.net;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

interface InstallReportService {

  /**
   * With Retrofit, the leading slash resolves this path against the host root of the base URL and
   * drops any path the base URL has.
   */
  @FormUrlEncoded
  @POST("/report/install")
  Call<InstallResultBean> postInstallReport(@Field("referrer") String referrer,
                                             @Field("app_store") String store,
                                             @Field("did") String did,
                                             @Field("ga_id") String gaid,
                                             @Field("cv") String cv,
                                             @Field("cvc") String cvc,
                                             @Field("cnl") String cnl,
                                             @Field("pkg") String pkg,
      @Field("mcc") String mcc,
      @Field("mnc") String mnc,
                                             @Field("lang") String language);
}
