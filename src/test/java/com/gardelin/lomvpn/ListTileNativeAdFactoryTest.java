/*
 * Robolectric tests of ListTileNativeAdFactory, each building a tile from a NativeAd with a fixed
 * headline and a chosen body and icon. With an icon the small attribution shows and the large is
 * INVISIBLE; without one they swap, and a null body makes the body view INVISIBLE, not GONE.
 */
package com.gardelin.lomvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardelin.lomvpn.lite.R;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListTileNativeAdFactoryTest {

    @After
    public void tearDown() throws ReflectiveOperationException {
        // Clears process lifecycle observers so they can't carry into the next test.
        Host.resetProcessLifecycle();
    }

    /** Builds the tile of an ad as the ads plugin hands it in. */
    private static View tile(String body, Drawable icon) {
        // Implements the three abstract getters NativeAd declares; a null icon gives a null Image,
        // not an Image without a drawable.
        NativeAd ad = new NativeAd() {
            public String getHeadline() {
                return "Fast VPN";
            }

            public String getBody() {
                return body;
            }

            public Image getIcon() {
                return icon == null ? null : new Image() {
                    public Drawable getDrawable() {
                        return icon;
                    }
                };
            }
        };
        // createNativeAd gets an empty custom-options map.
        return new ListTileNativeAdFactory(RuntimeEnvironment.getApplication()).createNativeAd(ad, Map.of());
    }

    private static void assertShown(View tile, int id, int visibility) {
        // Compares exact visibility, so INVISIBLE and GONE count as different.
        assertEquals(visibility, tile.findViewById(id).getVisibility());
    }

    @Test
    public void fillsTheTileWithSmallAttributionBesideTheIcon() {
        Drawable icon = new ColorDrawable();
        View tile = tile("Connect in one tap", icon);

        assertEquals("Fast VPN", ((TextView) tile.findViewById(R.id.tv_list_tile_native_ad_headline)).getText());
        assertEquals("Connect in one tap", ((TextView) tile.findViewById(R.id.tv_list_tile_native_ad_body)).getText());
        assertShown(tile, R.id.tv_list_tile_native_ad_body, View.VISIBLE);
        // assertSame: the very drawable the ad supplied, not an equal copy.
        assertSame(icon, ((ImageView) tile.findViewById(R.id.iv_list_tile_native_ad_icon)).getDrawable());
        assertShown(tile, R.id.tv_list_tile_native_ad_attribution_small, View.VISIBLE);
        assertShown(tile, R.id.tv_list_tile_native_ad_attribution_large, View.INVISIBLE);
    }

    @Test
    public void showsLargeAttributionWithoutAnIconAndHidesAMissingBody() {
        View tile = tile(null, null);

        assertEquals("Fast VPN", ((TextView) tile.findViewById(R.id.tv_list_tile_native_ad_headline)).getText());
        assertShown(tile, R.id.tv_list_tile_native_ad_body, View.INVISIBLE);
        // A missing icon leaves the image view empty rather than failing.
        assertNull(((ImageView) tile.findViewById(R.id.iv_list_tile_native_ad_icon)).getDrawable());
        assertShown(tile, R.id.tv_list_tile_native_ad_attribution_small, View.INVISIBLE);
        assertShown(tile, R.id.tv_list_tile_native_ad_attribution_large, View.VISIBLE);
    }
}
