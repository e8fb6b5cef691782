/*
 * Exercises StartupTask, the start-up work behind the splash screen, on Robolectric against a stub
 * backend that TestBackend starts and stops. The billing test passes one task to BillingManager
 * several times and reads the show-ads preference and AdManager after each answer. The `run`
 * helper registers a finish flag, calls `execute` and blocks the test thread until the flag is
 * set. The other tests take the network away and later restore it, recreate the splash activity
 * mid-start, or replace the backend with one that serves an empty folder. Purchases added through
 * BillingClient and any running server are cleared in tearDown, so each test starts from an unpaid
 * state.
 */
package com.jalnetor.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.billingclient.api.BillingClient;

import app.channels.AdManager;
import app.channels.AppPreferences;
import app.channels.BillingManager;
import app.channels.ChannelLoader;
import app.channels.TestBackend;
import app.channels.UserSession;
import app.models.ChannelCategory;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/** The start-up checks that SplashScreenActivity runs, and the billing answer they act on. */
@RunWith(RobolectricTestRunner.class)
public class StartupTaskTest {
    /**
     * Gives the server-down test a fresh directory to serve from; JUnit deletes it after each
     * test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Only the tests that need a backend set this, so tearDown checks for null before stopping it.
     */
    private BackendServer server;

    @After
    public void tearDown() {
        // Purchases added with addPurchaseForTest would otherwise still remove ads in the next
        // test.
        BillingClient.clearPurchasesForTest();
        if (server != null) TestBackend.stop(server);
    }

    /**
     * Defaults to false when the key is absent, so a true result shows that the billing answer
     * wrote the setting.
     */
    private boolean showAdsSetting() {
        return AppPreferences.getInstance().get("KEY_SETTINGS_SHOW_ADS", Boolean.class, false);
    }

    /**
     * The billing answer reaches the task through the main looper, so the looper is drained before
     * anything is asserted.
     */
    private void query(StartupTask task) {
        BillingManager.getInstance().connectAndQuerySubscriptions(task);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void billingLeavesAdsOnUnpaidAndRemovesThemForTheSubscription() {
        StartupTask task = new StartupTask(app, () -> { });
        query(task);
        assertFalse(BillingManager.getInstance().hasRemovedAds());
        assertTrue(showAdsSetting());
        assertTrue(AdManager.getInstance().shouldShowAds());

        // A collaborator who turned ads off keeps that choice while unpaid.
        UserSession.getInstance().setCollaboratorState(true, false);
        AppPreferences.getInstance().put("KEY_SETTINGS_SHOW_ADS", false);
        query(task);
        assertFalse(showAdsSetting());
        assertFalse(AdManager.getInstance().shouldShowAds());
        // Resets the collaborator state so that the subscription step runs as an ordinary unpaid
        // user.
        UserSession.getInstance().setCollaboratorState(false, false);

        // The same task is queried again, so it must re-evaluate ads on every answer rather than
        // only the first.
        BillingClient.addPurchaseForTest("main_subscription");
        query(task);
        assertTrue(BillingManager.getInstance().hasRemovedAds());
        assertFalse(AdManager.getInstance().shouldShowAds());
    }

    /** Runs the task as the splash screen does, until it reports that startup finished. */
    private static void run(StartupTask task) throws InterruptedException {
        // A one-element array lets the listener lambda write the flag, because a lambda can only
        // capture effectively final locals.
        boolean[] finished = {false};
        task.setListener(() -> finished[0] = true);
        task.execute();
        // Blocks until the listener has run; a start that never finishes stops the test here
        // instead of letting it pass.
        TestBackend.await(() -> finished[0]);
    }

    @Test
    public void offlineTheStartAsksAgainUntilTheConnectionIsBack() throws Exception {
        server = TestBackend.start(app);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Keeps the real network so the background thread can restore it.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, the task sees the device as offline from its first check.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        StartupTask task = new StartupTask(app, () -> { });
        // Restores the connection after 500 ms while `run` blocks the test thread; if interrupted,
        // the thread returns and the device stays offline.
        new Thread(() -> {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                return;
            }
            shadowOf(connectivity).setActiveNetworkInfo(online);
        }).start();
        run(task);
        // The toast proves that at least one offline attempt was rejected before the start
        // finished.
        assertTrue(ShadowToast.showedToast(app.getString(R.string.fail_internet_connection)));
    }

    @Test
    public void aSplashRecreatedDuringStartupTakesOverTheRunningChecks() throws Exception {
        server = TestBackend.start(app);
        // `setup` drives the activity through create, start and resume, so its start-up checks are
        // already running when it is recreated.
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        splash.recreate();
        // After `recreate`, `get` returns the new instance, so this waits for the replacement to
        // finish.
        TestBackend.await(() -> splash.get().isFinishing());
        int mains = 0;
        // Drains every recorded activity start; exactly one MainActivity start shows that the old
        // and the new splash did not both launch it.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (started.getComponent().getClassName().equals(MainActivity.class.getName())) mains++;
        }
        assertEquals(1, mains);
    }

    @Test
    public void withTheServerDownStartupGoesOnFromTheSavedRadioList() throws Exception {
        // An earlier start saved the radio list.
        server = TestBackend.start(app);
        List<ArrayList<ChannelCategory>> loaded = new ArrayList<>();
        // This first fetch goes to the live backend, which leaves the saved copy that the second
        // half relies on.
        ChannelLoader.getInstance().fetchChannels(ChannelLoader.ChannelType.RADIO, app, (type, groups) -> loaded.add(groups));
        TestBackend.await(() -> !loaded.isEmpty());
        // Stops the first backend before the replacement starts, so only the empty-folder server
        // answers.
        TestBackend.stop(server);

        // Now the backend answers nothing but the connectivity probe.
        server = TestBackend.start(app, folder.getRoot().toPath());
        // The main looper's clock stands still, so the version checks' 3 s timers never report:
        // the retry's own failure leads to the saved copy.
        run(new StartupTask(app, () -> { }));
        assertEquals(app.getString(R.string.server_timeout_cache_vers), ShadowToast.getTextOfLatestToast());

        // The radio list then comes from the saved copy, without asking the server.
        loaded.clear();
        ChannelLoader.getInstance().fetchChannels(ChannelLoader.ChannelType.RADIO, app, (type, groups) -> loaded.add(groups));
        TestBackend.await(() -> !loaded.isEmpty());
        assertEquals("España", loaded.get(0).get(0).getName());
        // Only the second server's request log is searched, so any list fetch after the restart
        // would show up as a path containing "/lists/".
        assertTrue(server.requests().stream().noneMatch(request -> request.contains("/lists/")));
    }
}
