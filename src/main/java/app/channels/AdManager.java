/*
 * Lazily created singleton that loads adaptive banner and native ads through the Google Mobile Ads
 * SDK, runs the User Messaging Platform consent flow and decides whether ads are shown. Banner
 * sizing waits for the container's next UI pass, then hands the AdView to an AdLoadListener that
 * inserts it on success. Consent starts with requestConsent, which stores consentInformation;
 * showConsentForm's ConsentFormLoadListener reads that field, so requestConsent must run first.
 * shouldShowAds combines the collaborator state from UserSession, a stored setting and
 * BillingManager's ads-removed flag.
 */
package app.channels;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.WindowMetrics;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class AdManager {
    public static final String TAG = "AdManager";
    private static AdManager instance;
    /**
     * Assigned only in requestConsent, so it is null until that method has run.
     */
    ConsentInformation consentInformation;

    private AdManager() {
    }

    /**
     * Synchronized, with a second null check, so two threads that both see a null instance in
     * getInstance still create only one object.
     */
    private static synchronized void createInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
    }

    /**
     * Returns the ad width in dp. It starts from the container's measured width in pixels; when
     * that is 0 it uses the window width (Activity contexts only), and failing that the whole
     * display width, then divides by the screen density. Example: 1080 px at density 2.75 gives
     * 392.7, which the int cast truncates to 392.
     */
    private int computeAdWidth(Context context, FrameLayout adContainerView) {
        int adWidthPixels = adContainerView.getWidth();
        if ((context instanceof Activity)) {
            Activity activity = (Activity) context;
            Rect bounds;
            // API 30 and later read the current window metrics; older versions use the decor
            // view's visible display frame.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowMetrics metrics = activity.getWindowManager().getCurrentWindowMetrics();
                bounds = metrics.getBounds();
            } else {
                bounds = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(bounds);
            }
            if (adWidthPixels == 0) {
                adWidthPixels = bounds.width();
            }
        }

        float density = context.getResources().getDisplayMetrics().density;
        if (adWidthPixels == 0) {
            adWidthPixels = Resources.getSystem().getDisplayMetrics().widthPixels;
        }
        return (int) (adWidthPixels / density);
    }

    public static AdManager getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    private AdView createBannerAd(int bannerType, String adUnitId, Context context, FrameLayout container) {
        AdView adView = new AdView(context);
        adView.setAdUnitId(adUnitId);

        // Sizing runs in a posted task so the container has been laid out and getWidth can return
        // a real value. The AdView is returned before its size is set or any ad is requested.
        container.post(() -> {
            int computedWidth = computeAdWidth(context, container);
            AdSize adSize;

            // Type 0 and any unknown type get an anchored adaptive banner, and type 1 gets an
            // inline adaptive one. loadBanner always passes 0.
            if (bannerType == 0) {
                adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, computedWidth);
            } else if (bannerType == 1) {
                adSize = AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(context, computedWidth);
            } else {
                adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, computedWidth);
            }

            adView.setAdSize(adSize);

            // The listener moves the AdView into the container only once an ad has loaded.
            adView.setAdListener(new AdLoadListener(this, container, adView, adUnitId));

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        });

        return adView;
    }

    public void requestConsent(Activity activity) {
        consentInformation = UserMessagingPlatform.getConsentInformation(activity.getBaseContext());

        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // The form is loaded only when one is available. ConsentFormLoadListener
                        // then decides from the consent status whether to show it.
                        if (consentInformation.isConsentFormAvailable()) {
                            showConsentForm(activity, false);
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        Log.e(TAG, "onConsentInfoUpdateFailure: " + formError.getMessage());
                    }
                });
    }

    public AdView loadBanner(String adUnitId, Context context, FrameLayout container) {
        return createBannerAd(0, adUnitId, context, container);

    }

    /**
     * forceShow=true also shows the form when consent was already obtained (see
     * ConsentFormLoadListener). Load failures are only logged.
     */
    public void showConsentForm(Activity activity, boolean forceShow) {
        UserMessagingPlatform.OnConsentFormLoadSuccessListener formLoadListener =
                new ConsentFormLoadListener(this, forceShow, activity);

        UserMessagingPlatform.loadConsentForm(
                activity,
                formLoadListener,
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        Log.e(TAG, "onConsentFormLoadFailure: " + formError.getMessage());
                    }
                }
        );
    }

    public void loadNativeAd(String adUnitId, Context context, NativeAdCallback callback) {
        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
        // The callback receives each loaded native ad. With a null callback, loads still finish
        // but nothing is delivered.
        builder.forNativeAd(nativeAd -> {
            if (callback != null) {
                callback.onNativeAdLoaded(nativeAd);
            }
        }).
        withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                int errorCode = loadAdError.getCode();
                String debugInfo = loadAdError.getMessage();
                Log.e("AdError", "Error code: " + errorCode + " - " + loadAdError.getMessage());
                AnalyticsLogger.getInstance().logAdError(adUnitId, errorCode, debugInfo);
            }
        }).
        withNativeAdOptions(new NativeAdOptions.Builder().setAdChoicesPlacement(1).setMediaAspectRatio(2).build()).
        build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Plain alias of loadNativeAd.
     */
    public void loadNative(String adUnitId, Context context, NativeAdCallback callback) {
        loadNativeAd(adUnitId, context, callback);
    }


    public interface NativeAdCallback {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public boolean shouldShowAds() {
        // Collaborators who switched the setting off never see ads. Everyone else, including
        // collaborators with the setting on (its default is true), sees ads unless BillingManager
        // reports ads removed.
        boolean shouldShowAds = true;
        // Collaborators can switch ads off in the settings
        if (UserSession.getInstance().isCollaborator() &&
                !(Boolean) AppPreferences.getInstance().get("KEY_SETTINGS_SHOW_ADS", Boolean.class, true)) {
            shouldShowAds = false;
        } else {
            // Check for subscription status (billing manager)
            shouldShowAds = !BillingManager.getInstance().hasRemovedAds();
        }

        return shouldShowAds;
    }

}
