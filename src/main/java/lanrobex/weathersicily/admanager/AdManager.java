/*
 * Static helper that loads a banner into a caller-supplied AdView using a default, empty AdRequest
 * built fresh on every call.
 */
package lanrobex.weathersicily.admanager;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public final class AdManager {

    private AdManager() {
    }

    public static void loadBannerAd(@NonNull Context context, @NonNull AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }
}
