/*
 * Banner load listener that AdManager creates for each banner. A failed load is logged to Logcat
 * and reported to AnalyticsLogger under the ad unit id. A successful load puts the AdView into its
 * container.
 */
package app.channels;

import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

class AdLoadListener extends AdListener {
    final AdManager adManager;
    final FrameLayout layout;
    final AdView adView;
    final String adUnitId;

    AdLoadListener(AdManager adManager, FrameLayout container, AdView adView, String adUnitId) {
        this.adManager = adManager;
        this.layout = container;
        this.adView = adView;
        this.adUnitId = adUnitId;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        int errorCode = adError.getCode();
        String debugInfo = adError.getMessage();
        Log.e("AdError", "Error code: " + errorCode + " - " + adError.getMessage());
        AnalyticsLogger.getInstance().logAdError(adUnitId, errorCode, debugInfo);
    }

    @Override
    public void onAdLoaded() {
        // Clearing first leaves the AdView as the container's only child. Until a load succeeds,
        // whatever the container held before stays shown.
        this.layout.removeAllViews();
        this.layout.addView(this.adView);
    }
}
