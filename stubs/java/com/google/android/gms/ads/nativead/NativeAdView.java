package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Mobile Ads' NativeAdView (play-services-ads, not served): the layout root
 * that holds a native ad and the views registered for its assets.
 */
public class NativeAdView extends FrameLayout {
    private NativeAd nativeAd;
    private MediaView mediaView;
    private View headlineView;
    private View iconView;
    private View callToActionView;
    private View bodyView;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaView(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    public void setHeadlineView(View view) {
        this.headlineView = view;
    }

    public void setIconView(View view) {
        this.iconView = view;
    }

    public void setCallToActionView(View view) {
        this.callToActionView = view;
    }

    public void setBodyView(View view) {
        this.bodyView = view;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
