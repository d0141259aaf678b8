/*
 * Reads device fields fresh from the given context on each call; the SIM helpers turn a missing or
 * short operator into empty strings.
 */
package common.base.app.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Device fields of the install report.
 */
public class DeviceUtils {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The SIM operator: the MCC's three digits, then the MNC; "" when there is none. */
    private static String getSimOperator(Context context) {
        String operator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        // Under three characters there is no full MCC, so it counts as none; this keeps
        // substring(0, 3) below from throwing.
        return operator == null || operator.length() < 3 ? "" : operator;
    }

    public static String getMcc(Context context) {
        String operator = getSimOperator(context);
        // Example: "310260" gives MCC "310" and, below, MNC "260".
        return operator.isEmpty() ? "" : operator.substring(0, 3);
    }

    public static String getMnc(Context context) {
        String operator = getSimOperator(context);
        return operator.isEmpty() ? "" : operator.substring(3);
    }

    public static String getLanguage(Context context) {
        // The configuration's primary locale language, such as "en".
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /** Off the main thread only; "" when Google Play services can't tell it. */
    public static String getAdvertisingId(Context context) {
        try {
            // getAdvertisingIdInfo blocks while it asks Google Play services, which is why this
            // must run off the main thread.
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            return "";
        }
    }
}
