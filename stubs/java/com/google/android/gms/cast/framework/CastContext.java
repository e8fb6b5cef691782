package com.google.android.gms.cast.framework;

import android.content.Context;

/**
 * Stand-in for the Cast framework's CastContext (play-services-cast-framework, not served). There
 * is no cast device here: none is ever found, so the cast state stays NO_DEVICES_AVAILABLE (1) and
 * no session starts.
 */
public class CastContext {
    private static final int NO_DEVICES_AVAILABLE = 1;
    private static CastContext sharedInstance;
    private String receiverApplicationId;

    private CastContext() {
    }

    public static synchronized CastContext getSharedInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new CastContext();
        }
        return sharedInstance;
    }

    public void setReceiverApplicationId(String applicationId) {
        this.receiverApplicationId = applicationId;
    }

    public int getCastState() {
        return NO_DEVICES_AVAILABLE;
    }

    /** The media route category of cast devices that run the receiver application. */
    String getCategory() {
        return "com.google.android.gms.cast.CATEGORY_CAST"
                + (receiverApplicationId == null ? "" : "/" + receiverApplicationId);
    }
}
