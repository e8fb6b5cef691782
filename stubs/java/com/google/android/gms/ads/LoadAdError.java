package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' LoadAdError (play-services-ads, not served): a code and its
 * message. The stand-in's ads always load, so none is ever handed out.
 */
public abstract class LoadAdError {
    public abstract int getCode();

    public abstract String getMessage();
}
