/*
 * Runs the app's startup checks on a background thread, where each step starts an asynchronous
 * call and then polls every 20 ms until a callback fills in a volatile field. It waits first for a
 * connected network answer and then for a version check result. If that check fails, it retries
 * once and then falls back to cached data. It then starts radio channel loading, the subscription
 * query and the collaborator check, and this task is the callback for each of them. Once the
 * collaborator and radio flags are both set, onPostExecute notifies whichever listener is current.
 */
package com.jalnetor.player;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.volley.Response;

import app.channels.AppPreferences;
import app.channels.BillingManager;
import app.channels.ChannelLoader;
import app.channels.EpgManager.EpgChannelType;
import app.channels.EpgManager;
import app.channels.AnalyticsLogger;
import app.channels.UserSession;
import app.channels.FirebaseUserRepository;
import app.helpers.EpgCache;
import app.util.AppUrls;
import app.util.NetworkUtils;
import app.util.ToastUtils;
import app.util.VersionChecker;
import app.util.VersionChecker.VersionCheckResult;

import java.util.HashMap;
import java.util.List;

public class StartupTask extends AsyncTask<Void, Void, Void> implements EpgManager.EpgCallback, FirebaseUserRepository.RoleCallback, BillingManager.PurchaseCallback {

    private static final String TAG = "StartupTask";


    private final Context context;
    /**
     * Not final, so setListener can swap it before onPostExecute reads it.
     */
    private StartupListener listener;

    /**
     * Null means no answer yet. Callbacks on other threads write these fields and the background
     * loop reads them, so they are volatile and boxed.
     */
    private volatile Boolean canProceed;
    private volatile VersionCheckResult versionStatus;

    private volatile Boolean subscriptionChecked;

    private volatile Boolean isCollaborator;
    private volatile Boolean hasRadioChannels;

    public interface StartupListener {
        void onStartupFinished();
    }

    StartupTask(Context context, StartupListener listener) {
        this.context = context;
        this.listener = listener;

        canProceed = null;
        versionStatus = null;
        subscriptionChecked = null;

        isCollaborator = null;
        hasRadioChannels = null;
    }

    /** Hands the finished startup to a recreated splash screen instead of the destroyed one. */
    void setListener(StartupListener listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(final Void... params) {
        try {
            // Check internet connectivity
            Response.Listener<Boolean> onConnection = isConnected -> {
                // This is the only write the waiting loop below looks at.
                canProceed = isConnected;
                if (!isConnected) ToastUtils.showShortRes(context, R.string.fail_internet_connection);
            };
            NetworkUtils.checkInternetConnection(context, onConnection);

            // Only a connected result lets startup continue. A false answer asks again two
            // seconds later, so startup goes on once the connection is back.
            while (canProceed == null || !canProceed) {
                Thread.sleep(20);
                // Resetting to null before the retry keeps this branch from firing again until the
                // new answer arrives.
                if (canProceed != null && !canProceed) {
                    canProceed = null;
                    Thread.sleep(2000);
                    NetworkUtils.checkInternetConnection(context, onConnection);
                }
            }

            // Check app version
            VersionChecker.checkAppVersion(false, result -> {
                // The timestamp is recorded for every result except CHECK_FAILED.
                if (result != VersionCheckResult.CHECK_FAILED) {
                    AppUrls.setLastCheckTimestamp(System.currentTimeMillis());
                }

                versionStatus = result;
                switch (result) {
                    case VERSION_NOT_SUPPORTED:
                        ToastUtils.showShortRes(context, R.string.app_update_not_supported);
                        break;
                    case UPDATE_AVAILABLE:
                        ToastUtils.showShortRes(context, R.string.app_update_available);
                        break;
                    default:
                        // No action needed
                }
            });

            // The loop also keeps waiting while the result is VERSION_NOT_SUPPORTED, so with that
            // result startup never gets past this point.
            while (versionStatus == null || versionStatus == VersionCheckResult.VERSION_NOT_SUPPORTED) {
                Thread.sleep(20);
            }

            Log.i(TAG, "APP - isVersionValid");

            // Backup/Cache handling if version check failed
            if (versionStatus == VersionCheckResult.CHECK_FAILED) {
                // Cleared so the loop below can tell when the retry callback has answered.
                versionStatus = null;
                // The retry callback stores every result, so a failed retry reaches the cache
                // below. The timestamp is recorded only for update-available, unsupported or
                // last-version results.
                VersionChecker.checkAppVersion(true, result -> {
                    if (result == VersionCheckResult.UPDATE_AVAILABLE ||
                            result == VersionCheckResult.VERSION_NOT_SUPPORTED ||
                            result == VersionCheckResult.USING_LAST_VERSION) {
                        AppUrls.setLastCheckTimestamp(System.currentTimeMillis());
                    }
                    versionStatus = result;
                });

                while (versionStatus == null) {
                    Thread.sleep(20);
                }

                // The retry answered, so both loaders are put in refresh mode and access is logged
                // with origin "backup".
                if (versionStatus != VersionCheckResult.CHECK_FAILED) {
                    ChannelLoader.getInstance().setRefreshEnabled(true);
                    EpgManager.getInstance().setRefreshEnabled(true);
                    AnalyticsLogger.getInstance().logApiAccess("origin", "backup");
                } else {
                    // Only the RADIO cache file is checked before both loaders are switched to
                    // cached data. Without that file, startup shows an error and blocks forever.
                    if (EpgCache.fileExists(context, EpgCache.CacheSource.RADIO)) {
                        ChannelLoader.getInstance().setCacheEnabled(true);
                        EpgManager.getInstance().setCacheEnabled(true);
                        AnalyticsLogger.getInstance().logApiAccess("origin", "cache");
                        ToastUtils.showShortRes(context, R.string.server_timeout_cache_vers);
                    } else {
                        AnalyticsLogger.getInstance().logApiAccess("origin", "no");
                        ToastUtils.showShortRes(context, R.string.server_error);
                        while (true) Thread.sleep(20); // Infinite blocking on error
                    }
                }
            } else {
                AnalyticsLogger.getInstance().logApiAccess("origin", "server");
            }

            // Load services
            EpgManager.getInstance().loadRadioChannels(context, this);
            BillingManager.getInstance().connectAndQuerySubscriptions(this);

            if (UserSession.getInstance().isLoggedIn()) {
                FirebaseUserRepository.getInstance().addPhoneId(UserSession.getInstance().getDeviceInfo());
            }

            // Verify if user is collaborator and check radio state
            UserSession.getInstance().checkCollaborator(this);
            // Only a RADIO-category onChannelsLoaded sets hasRadioChannels, so other categories
            // never release this loop.
            while (isCollaborator == null || hasRadioChannels == null) {
                Thread.sleep(20);
            }

            Log.i(TAG, "APP - isUserCollaborator " + isCollaborator);

        } catch (InterruptedException e) {
            // An interrupt ends the waits early and falls through to return, so onPostExecute
            // still runs, possibly with fields left null.
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(final Void value) {
        notifyStartupFinished(value);
    }

    protected void notifyStartupFinished(final Void value) {

        super.onPostExecute(value);

        // The listener must be non-null here, whether it came from the constructor or from
        // setListener.
        listener.onStartupFinished();
    }


    // -- BillingManager.PurchaseCallback -- //

    @Override
    public void onProductDetailsReceived(ProductDetails result, ProductDetails.SubscriptionOfferDetails productDetails) { }

    @Override
    public void onSubscriptionsQueried(BillingResult result, List<Purchase> purchases) {

        // Zero is the Play Billing OK code. Any other response leaves the ad settings untouched.
        if (result.getResponseCode() == 0) {
            if (!purchases.isEmpty()) {

                // Each purchase overwrites the ad flag, so the last one in the list decides. For
                // example, an active main_subscription followed by another product ends with
                // false.
                for (Purchase purchase : purchases) {
                    boolean hasSubscription = false;

                    if (purchase.getProducts().contains("main_subscription")) {
                        // A purchase state of 1 is PURCHASED, so pending purchases don't remove
                        // ads.
                        hasSubscription = (purchase.getPurchaseState() == 1);
                    }

                    BillingManager.getInstance().setRemoveAds(hasSubscription);
                }
            }
            else {
                // With no purchases, ads stay on, and the show-ads preference is forced on unless
                // the session is a collaborator.
                BillingManager.getInstance().setRemoveAds(false);

                if (!UserSession.getInstance().isCollaborator()) {
                    AppPreferences.getInstance().put("KEY_SETTINGS_SHOW_ADS", Boolean.TRUE);
                }
            }
        }
    }

    @Override
    public void onPurchaseAcknowledged() { }


    // -- EpgManager.EpgCallback -- //

    @Override
    public void onChannelsLoaded(EpgChannelType category, HashMap newChannels) {

        if (category == EpgChannelType.RADIO) {
            // An empty map still sets a non-null false, which is enough to release the startup
            // wait.
            hasRadioChannels = !newChannels.isEmpty();
        }
    }


    //-- FirebaseUserRepository.RoleCallback --//

    @Override
    public void onResult(boolean isCollaborator) {
        // This answer ends the collaborator wait in doInBackground and is also stored on the
        // session.
        this.isCollaborator = isCollaborator;
        UserSession.getInstance().setCollaboratorState(isCollaborator, true);
    }
}
