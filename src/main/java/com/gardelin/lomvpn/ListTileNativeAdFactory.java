/*
 * Builds the view for one native ad in a list-tile layout, as the Flutter mobile-ads plugin
 * factory. It inflates the layout, fills the icon, headline and body from the ad, and registers
 * each view with the NativeAdView. It binds the ad itself last.
 */
package com.gardelin.lomvpn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.gardelin.lomvpn.lite.R;

import io.flutter.plugins.googlemobileads.GoogleMobileAdsPlugin;

import java.util.Map;

/**
 * Builds the list tile layout for a {@link com.google.android.gms.ads.nativead.NativeAd}.
 */
public class ListTileNativeAdFactory implements GoogleMobileAdsPlugin.NativeAdFactory {

  /**
   * Used only as the inflation context for the layout.
   */
  private final Context context;

  /**
   * @param context Required: to inflate the XML layout.
   */
  public ListTileNativeAdFactory(final Context context) {
    this.context = context;
  }

  /**
   * Creates a {@link com.google.android.gms.ads.nativead.NativeAdView} for the given {@link
   * com.google.android.gms.ads.nativead.NativeAd}.
   */
  @Override
  public NativeAdView createNativeAd(
      NativeAd nativeAd, Map<String, Object> customOptions) {

    // Inflated with no parent, so the returned view is left for the caller to attach.
    NativeAdView nativeAdView =
        (NativeAdView)
            LayoutInflater.from(context)
                .inflate(R.layout.list_tile_native_ad, null);


    TextView attributionViewSmall = nativeAdView
            .findViewById(R.id.tv_list_tile_native_ad_attribution_small);
    TextView attributionViewLarge =
            nativeAdView
                    .findViewById(R.id.tv_list_tile_native_ad_attribution_large);
    ImageView ivIcon = nativeAdView
            .findViewById(R.id.iv_list_tile_native_ad_icon);

    NativeAd.Image icon = nativeAd.getIcon();
    // With an icon, the small attribution label shows and the large one turns INVISIBLE, keeping
    // its space. Without one, the large label shows and the icon view keeps no drawable.
    if (icon != null) {
      attributionViewSmall.setVisibility(View.VISIBLE);
      attributionViewLarge.setVisibility(View.INVISIBLE);
      ivIcon.setImageDrawable(icon.getDrawable());
    } else {
      attributionViewSmall.setVisibility(View.INVISIBLE);
      attributionViewLarge.setVisibility(View.VISIBLE);
    }
    // The icon view is registered whether or not the ad has an icon.
    nativeAdView.setIconView(ivIcon);

    TextView tvHeadline = nativeAdView
            .findViewById(R.id.tv_list_tile_native_ad_headline);
    tvHeadline.setText(nativeAd.getHeadline());
    nativeAdView.setHeadlineView(tvHeadline);

    TextView tvBody = nativeAdView
            .findViewById(R.id.tv_list_tile_native_ad_body);
    tvBody.setText(nativeAd.getBody());
    // The body is hidden, with its space kept, when getBody() returns null.
    tvBody.setVisibility(nativeAd.getBody() == null ? View.INVISIBLE : View.VISIBLE);
    nativeAdView.setBodyView(tvBody);

    // Binding comes after every asset view is registered, so the ad sees the complete set of
    // views.
    nativeAdView.setNativeAd(nativeAd);

    return nativeAdView;
  }
}
