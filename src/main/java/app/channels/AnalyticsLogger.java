/*
 * Lazily created singleton that sends Firebase Analytics events. It logs item selections tagged
 * with a category, a name and an optional value, and ad errors under a custom AD_ERROR event. init
 * must run first to set firebaseAnalytics. Before that, each log call throws inside its own try
 * and the event is dropped, as it is on any other exception while logging.
 */
package app.channels;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsLogger {
    private static AnalyticsLogger instance;
    /**
     * Null until init is called.
     */
    private FirebaseAnalytics firebaseAnalytics;

    private AnalyticsLogger() {
    }

    private static synchronized void createInstance() {
        if (instance == null) {
            instance = new AnalyticsLogger();
        }
    }
    public static AnalyticsLogger getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    /**
     * category goes to ITEM_CATEGORY and name to ITEM_NAME. value goes to VALUE only when
     * non-null. IS_SUBSCRIBER is true for collaborators or when ads are removed.
     */
    private void logItemSelection(String category, String name, String value) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, category);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
            if (value != null) {
                bundle.putString(FirebaseAnalytics.Param.VALUE, value);
            }
            // Read at each call, so the flag follows later changes to either the collaborator
            // state or the ads-removed state.
            bundle.putBoolean("IS_SUBSCRIBER", UserSession.getInstance().isCollaborator() || BillingManager.getInstance().hasRemovedAds());
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM, bundle);
        } catch (Exception ignored) {
        }
    }

    public void init(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void logApiAccess(String action, String value) {
        // Sent as a SELECT_ITEM event with the category apiAccess.
        logItemSelection("apiAccess", action,  value);
    }

    public void logAdError(String adUnitId, int errorCode, String errorMessage) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, adUnitId);
            // The code is stored as text, so 3 becomes "3". The ad unit id fills the category slot
            // and the message goes in CONTENT_TYPE.
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, ""+errorCode);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, errorMessage);
            firebaseAnalytics.logEvent("AD_ERROR", bundle);

        } catch (Exception ignored) {
        }
    }

    /**
     * Unlike logItemSelection, contentType is sent as CONTENT_TYPE and no IS_SUBSCRIBER flag is added.
     */
    public void logItemSelectionWithType(String category, String itemName, String contentType) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, category);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM, bundle);
        } catch (Exception ignored) {
        }
    }

    public void logAppSettings(String name, String value) {
        // Same event shape as logApiAccess, with the category appSettings.
        logItemSelection("appSettings", name, value);
    }
}
