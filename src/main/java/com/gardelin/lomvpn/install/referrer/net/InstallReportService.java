package com.gardelin.lomvpn.install.referrer.net;

import l.a0.b;
import l.a0.d_2;
import l.a0.l_2;

import retrofit2.Call;

interface InstallReportService {

  /**
   * Field names come only from these parameters. Callers pass eleven positional values, so
   * reordering them here silently swaps fields such as mcc and mnc.
   */
  @d_2
  @l_2("/report/install")
  Call<InstallResultBean> postInstallReport(@b("referrer") String referrer,
                                             @b("app_store") String store,
                                             @b("did") String did,
                                             @b("ga_id") String gaid,
                                             @b("cv") String cv,
                                             @b("cvc") String cvc,
                                             @b("cnl") String cnl,
                                             @b("pkg") String pkg,
      @b("mcc") String mcc,
      @b("mnc") String mnc,
                                             @b("lang") String language);
}
