package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for Google Mobile Ads' banner AdView (play-services-ads, not served). A load fills the
 * view with a plain text test banner of the set size (setAdSize comes first, as in the real SDK)
 * and reports onAdLoaded on the main thread, as a test ad network would.
 */
public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            float density = getResources().getDisplayMetrics().density;
            TextView banner = new TextView(getContext());
            banner.setText("Anuncio de prueba");
            banner.setGravity(Gravity.CENTER);
            removeAllViews();
            addView(banner, new LayoutParams((int) (adSize.widthDp * density), (int) (adSize.heightDp * density)));
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }
}
