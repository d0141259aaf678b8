// Stand-in for the Google Mobile Ads SDK (an ad service, not served here): a native ad's assets.
// The ads plugin hands the ads in.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

/**
 * Declares only three of the SDK's getters.
 */
public abstract class NativeAd {

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract Image getIcon();

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
