package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' MediaContent (play-services-ads, not served). The stand-in's
 * native ads carry no media, so none is ever handed out.
 */
public interface MediaContent {
    boolean hasVideoContent();
}
