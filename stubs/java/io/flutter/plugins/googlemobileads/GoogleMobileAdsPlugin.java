// Stand-in for the google_mobile_ads Flutter plugin (the host that calls the app's native ad
// factories; not served here).
package io.flutter.plugins.googlemobileads;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.Map;

/**
 * Unlike the real plugin, this stub has no registerNativeAdFactory.
 */
public class GoogleMobileAdsPlugin {

    public interface NativeAdFactory {
        NativeAdView createNativeAd(NativeAd nativeAd, Map<String, Object> customOptions);
    }
}
