/*
 * Robolectric tests of the About tab of MainActivity, opened through MainScreen.open with the
 * About menu item selected. setUp starts a stub backend and seeds the stored EPG update time and
 * rating check timestamp before the screen opens, so that its first load reads them. tearDown
 * stops the server, clears the fake store's purchases and signs out, so every test starts with no
 * purchase and no session. The tests check the version, update times and subscription rows shown,
 * that a purchase is acknowledged on resume and restarts the app, the URLs of the link buttons and
 * their fallback with no browser, the toolbar menu, and the developer long press.
 */
package app.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.auth.FirebaseAuth;
import com.jalnetor.player.MainActivity;
import com.jalnetor.player.MainScreen;
import com.jalnetor.player.R;
import com.jalnetor.player.SettingsActivity;
import com.jalnetor.player.ui.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.channels.BillingManager;
import app.channels.TestBackend;
import app.helpers.EpgCache;
import app.util.AppUrls;
import app.util.DateUtils;

import stubs.server.BackendServer;

/** The About tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {
    private BackendServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Started before the screen opens, so the loads triggered by opening it reach this server.
        server = TestBackend.start(RuntimeEnvironment.getApplication());
        // Stored as an HTTP-date string; the EPG assertion in the first test expects this same
        // instant in epoch milliseconds.
        EpgCache.saveLastUpdate(EpgCache.CacheSource.EPG_RADIO, "Tue, 02 Jan 2024 11:30:00 GMT");
        // The same value is asserted in the rating line of the first test.
        AppUrls.setLastCheckTimestamp(1704200000000L);

        controller = MainScreen.open(R.id.menuAbout);
        activity = controller.get();
    }

    @After
    public void tearDown() {
        TestBackend.stop(server);
        BillingClient.clearPurchasesForTest();
        // Signing out here is what lets the developer test begin with no session.
        FirebaseAuth.getInstance().signOut();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private ViewGroup rows() {
        return activity.findViewById(R.id.about_subscriptions_container);
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsVersionUpdateTimesAndBothSubscriptionOffers() throws Exception {
        assertEquals("1.0", text(R.id.about_version_number));
        // The favourites tab loaded the radio list: its time is the served file's.
        long served = Files.getLastModifiedTime(Paths.get("stubs/server/lists/radio.json")).toMillis();
        // Paths.get resolves against the JVM's working directory, so this read expects the tests
        // to run from the directory that holds stubs/server.
        assertEquals("Radio: " + DateUtils.formatTimestamp(served), text(R.id.about_updated_radio));
        assertEquals("EPG: " + DateUtils.formatTimestamp(1704195000000L), text(R.id.about_updated_epg));
        assertEquals(activity.getString(R.string.rating_last) + " " + DateUtils.formatTimestamp(1704200000000L),
                text(R.id.about_short_rating));

        // Two rows in a fixed order: monthly first, yearly second.
        assertEquals(2, rows().getChildCount());
        View month = rows().getChildAt(0);
        assertEquals(activity.getString(R.string.no_ads_name), rowText(month, R.id.subscription_title));
        assertEquals(activity.getString(R.string.no_ads_monthly_description), rowText(month, R.id.subscription_description));
        // Compared as exact strings, so the currency sign, decimal comma and per-period suffix
        // must all match.
        assertEquals("1,99 €/mes", rowText(month, R.id.subscription_price));
        assertEquals("19,99 €/año", rowText(rows().getChildAt(1), R.id.subscription_price));
        // tearDown clears purchases, so the free-tier subtitle shows at the start of each test.
        assertEquals(activity.getString(R.string.about_premium_free), text(R.id.about_premium_subtitle));
    }

    @Test
    public void tappingAnOfferBuysNothingUntilTheStoreHoldsAPurchase() throws Exception {
        // Taps the yearly offer; with no purchase in the fake store, nothing changes.
        rows().getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(BillingManager.getInstance().hasRemovedAds());
        // getNextStartedActivity consumes the recorded intent, so null means no screen was started
        // by the tap.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A subscription bought elsewhere is acknowledged when the tab resumes; the app restarts without ads.
        BillingClient.addPurchaseForTest("main_subscription");
        // Only the pause and resume cycle makes the tab look for the purchase added above.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(BillingManager.getInstance().hasRemovedAds());
        assertEquals(activity.getString(R.string.purchase_noads_restart), ShadowToast.getTextOfLatestToast());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.jalnetor.player.SplashScreenActivity", restart.getComponent().getClassName());
        // The restart finishes the current screen after starting the splash activity.
        assertTrue(activity.isFinishing());

        // Acknowledged once: the restarted app's About tab stays open.
        MainActivity restarted = MainScreen.open(R.id.menuAbout).get();
        // A second restart would show up as a started activity here; null shows the purchase is
        // not acknowledged again.
        assertNull(shadowOf(restarted).getNextStartedActivity());
        assertFalse(restarted.isFinishing());
    }

    @Test
    public void linkButtonsOpenTheirPages() {
        int[] buttons = {R.id.about_follow_twitter_button, R.id.about_join_discord_button,
                R.id.about_view_website_button, R.id.about_read_news_button, R.id.about_purchase_noads,
                R.id.about_view_linkedin_button};
        List<String> opened = new ArrayList<>();
        // Each click's intent is consumed in the same iteration, so the list holds one URL per
        // button, in array order.
        for (int id : buttons) {
            activity.findViewById(id).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            opened.add(intent.getDataString());
        }
        assertEquals(Arrays.asList("https://twitter.com/radioapp", "https://discord.gg/exampleinvite",
                "https://www.radioapp.example", "https://www.tvapp.example/noticias/",
                "https://www.radioapp.example/sin-anuncios/", "https://www.linkedin.com/in/example-developer/"), opened);

        // On a TV with no browser, a tap says so instead of crashing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities(true), Robolectric throws ActivityNotFoundException when no
        // activity resolves the intent, which is the case for this URL.
        activity.findViewById(R.id.about_follow_twitter_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.error_open_link), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void menuOpensSettingsAndSharesTheAppText() {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertNotNull(menu.findItem(R.id.action_share).getIcon());
        MainScreen.assertActionsShow(activity.findViewById(R.id.toolbar));

        menu.performIdentifierAction(R.id.action_settings, 0);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        menu.performIdentifierAction(R.id.action_share, 0);
        // The share goes through a chooser, so the actual send intent is read from its
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the ending is checked, so the text ahead of the link can change without breaking
        // this.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://www.radioapp.example/"));
    }

    @Test
    public void developerLongPressOpensSignInOnlyWithoutASession() {
        View developer = activity.findViewById(R.id.about_developer_info);
        // No session exists yet, so the long press starts the sign-in screen.
        developer.performLongClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        FirebaseAuth.getInstance().signInForTest("user-1");
        developer.performLongClick();
        ShadowLooper.idleMainLooper();
        // With a session, no screen starts; a toast with the user's name appears instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Already logged in as User", ShadowToast.getTextOfLatestToast());
    }
}
