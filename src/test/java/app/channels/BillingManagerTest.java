package app.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** BillingManager against the unpaid billing stand-in, and the ads rule that reads its flag. */
@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    private final List<String> calls = new ArrayList<>();
    private final BillingManager.PurchaseCallback callback = new BillingManager.PurchaseCallback() {
        @Override
        public void onPurchaseAcknowledged() {
            calls.add("acknowledged");
        }

        @Override
        public void onProductDetailsReceived(ProductDetails productDetails, ProductDetails.SubscriptionOfferDetails offerDetails) {
            calls.add(offerDetails.getBasePlanId());
        }

        @Override
        public void onSubscriptionsQueried(BillingResult queryResult, List<Purchase> purchases) {
            for (Purchase purchase : purchases) {
                calls.add(purchase.getProducts() + " " + purchase.getPurchaseState());
            }
            calls.add("queried " + queryResult.getResponseCode());
        }
    };

    @Before
    public void setUp() {
        AppPreferences.init(RuntimeEnvironment.getApplication());
        UserSession.getInstance().setCollaboratorState(false, false);
        BillingManager.getInstance().startConnection(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        BillingClient.clearPurchasesForTest();
    }

    @Test
    public void unpaidAccountOffersBothPlansAndKeepsAds() {
        BillingManager.getInstance().connectAndQuerySubscriptions(callback);
        ShadowLooper.idleMainLooper();
        BillingManager.getInstance().connectAndRestorePurchases(callback);
        ShadowLooper.idleMainLooper();
        BillingManager.getInstance().restorePurchases(callback);
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("queried 0", "main-subscription-month", "main-subscription-year"), calls);
        assertFalse(BillingManager.getInstance().hasRemovedAds());
        assertTrue(AdManager.getInstance().shouldShowAds());
    }

    @Test
    public void givenSubscriptionIsQueriedAndAcknowledgedOnce() {
        BillingClient.addPurchaseForTest("main_subscription");

        BillingManager.getInstance().connectAndQuerySubscriptions(callback);
        ShadowLooper.idleMainLooper();
        BillingManager.getInstance().restorePurchases(callback);
        ShadowLooper.idleMainLooper();
        BillingManager.getInstance().restorePurchases(callback);
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("[main_subscription] 1", "queried 0", "acknowledged"), calls);
    }

    @Test
    public void adsStayOffForRemovedAdsAndForCollaboratorsWhoTurnedThemOff() {
        BillingManager.getInstance().setRemoveAds(true);
        assertFalse(AdManager.getInstance().shouldShowAds());

        BillingManager.getInstance().setRemoveAds(false);
        UserSession.getInstance().setCollaboratorState(true, false);
        assertTrue(AdManager.getInstance().shouldShowAds());
        AppPreferences.getInstance().put("KEY_SETTINGS_SHOW_ADS", false);
        assertFalse(AdManager.getInstance().shouldShowAds());
    }
}
