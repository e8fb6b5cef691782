/*
 * Exercises MainActivity under Robolectric with the local backend started before each test and
 * stopped after it. Each test also ends signed out of FirebaseAuth, so no session carries into the
 * next. Helpers fetch the fragment in the content container, idle the main looper before reading
 * the latest dialog, and click dialog buttons. The tests cover tab switching, recreation and a
 * landscape change that swaps the bottom bar for a rail. They also cover the agreement and
 * collaborate dialogs with their stored flag and counter, and what back does with and without
 * audio playing.
 */
package com.jalnetor.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.media.AudioManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationBarView;
import com.google.firebase.auth.FirebaseAuth;
import com.jalnetor.player.services.AudioPlayerService;

import app.about.AboutFragment;
import app.channels.AppPreferences;
import app.channels.BillingManager;
import app.channels.TestBackend;
import app.epg.EpgFragment;
import app.epg.RadioChannelsFragment;

import epg.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.BackendServer;

/** The main screen: its tabs, the dialogs it opens with and what back does. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start(app);
    }

    @After
    public void tearDown() {
        TestBackend.stop(server);
        FirebaseAuth.getInstance().signOut();
    }

    private static Fragment tab(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.layout_content);
    }

    private static AlertDialog dialog() {
        // Idles first so that a dialog posted during onCreate or by a click is already showing
        // when it is read; returns null if no dialog has been shown since the last
        // ShadowDialog.reset.
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** A dialog button's listener runs from the main looper. */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String button(AlertDialog dialog, int which) {
        return dialog.getButton(which).getText().toString();
    }

    @Test
    public void eachTabOpensItsScreenAndTheChoiceSurvivesRecreation() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Default portrait qualifiers give the bottom bar, so the rail view is absent.
        assertNull(controller.get().findViewById(R.id.nav_rail_view));
        NavigationBarView bar = controller.get().findViewById(R.id.nav_view);
        // ids and screens are parallel arrays: selecting ids[i] must put exactly screens[i] in the
        // content container.
        int[] ids = {R.id.menuRadios, R.id.menuEpg, R.id.menuAbout, R.id.menuPreferences};
        Class<?>[] screens = {RadioChannelsFragment.class, EpgFragment.class, AboutFragment.class, Preferences.class};
        for (int i = 0; i < ids.length; i++) {
            bar.setSelectedItemId(ids[i]);
            ShadowLooper.idleMainLooper();
            assertSame(screens[i], tab(controller.get()).getClass());
        }
        bar.setSelectedItemId(R.id.menuEpg);
        // recreate runs a full destroy-and-create cycle, so the EPG tab has to come back from
        // saved state rather than from the start tab.
        controller.recreate();
        assertTrue(tab(controller.get()) instanceof EpgFragment);

        // Adding +land and applying the configuration change rebuilds the layout with the rail in
        // place of the bottom bar, and the selected tab carries over to it.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertNull(controller.get().findViewById(R.id.nav_view));
        NavigationBarView rail = controller.get().findViewById(R.id.nav_rail_view);
        assertEquals(R.id.menuEpg, rail.getSelectedItemId());
        assertTrue(tab(controller.get()) instanceof EpgFragment);
        rail.setSelectedItemId(R.id.menuAbout);
        controller.recreate();
        ShadowLooper.idleMainLooper();
        assertTrue(tab(controller.get()) instanceof AboutFragment);
        assertEquals(R.id.menuAbout, ((NavigationBarView) controller.get().findViewById(R.id.nav_rail_view)).getSelectedItemId());
    }

    @Test
    public void agreementShowsUntilAcceptedAndTheCollaborateDialogLeadsToTheAboutTab() {
        // Both fresh starts show the agreement, so a start that leaves it unanswered stores
        // nothing.
        for (int start = 0; start < 2; start++) {
            ShadowDialog.reset();
            Robolectric.setupActivity(MainActivity.class);
            assertEquals(app.getString(R.string.agreement_accept), button(dialog(), DialogInterface.BUTTON_POSITIVE));
        }
        // Accepting in the latest instance stores the flag, after which a new start shows no
        // dialog at all.
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppPreferences.getInstance().get("KEY_HAS_USED_ACCEPTED_AGREEMENT", Boolean.class, false));
        ShadowDialog.reset();
        Robolectric.setupActivity(MainActivity.class);
        assertNull(dialog());

        // A logged-out unpaid user: once the counter has passed 5 the dialog shows and it starts again.
        AppPreferences.getInstance().put("COLLABORATE_COUNT_KEY", 6);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        AlertDialog collaborate = dialog();
        assertEquals(app.getString(R.string.rate_dialog_yes), button(collaborate, DialogInterface.BUTTON_POSITIVE));
        // The stored 6 reads back as 1 once the dialog shows, so the count restarted during this
        // same start.
        assertEquals(1, (int) AppPreferences.getInstance().get("COLLABORATE_COUNT_KEY", Integer.class, 0));
        click(collaborate, DialogInterface.BUTTON_POSITIVE);
        assertTrue(tab(activity) instanceof AboutFragment);

        // Neither a signed-in user nor a subscriber is asked.
        ShadowDialog.reset();
        // The first setup runs signed in and the second signed out with ads removed. After the
        // reset above, dialog() sees both starts, and the counter stays at 6.
        FirebaseAuth.getInstance().signInForTest("user-1");
        AppPreferences.getInstance().put("COLLABORATE_COUNT_KEY", 6);
        Robolectric.setupActivity(MainActivity.class);
        FirebaseAuth.getInstance().signOut();
        BillingManager.getInstance().setRemoveAds(true);
        Robolectric.setupActivity(MainActivity.class);
        assertNull(dialog());
        assertEquals(6, (int) AppPreferences.getInstance().get("COLLABORATE_COUNT_KEY", Integer.class, 0));
    }

    @Test
    public void backClosesAtOnceWhenSilentAndFollowsTheCloseSettingWhilePlaying() {
        // The accepted agreement and a zero counter keep both startup dialogs away, so any dialog
        // seen later comes from back.
        AppPreferences.getInstance().put("KEY_HAS_USED_ACCEPTED_AGREEMENT", true);
        AppPreferences.getInstance().put("COLLABORATE_COUNT_KEY", 0);
        MainActivity silent = Robolectric.setupActivity(MainActivity.class);
        silent.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(silent.isFinishing());

        // From here the shadow AudioManager reports music playing for every later activity in this
        // test.
        shadowOf(app.getSystemService(AudioManager.class)).setIsMusicActive(true);
        // 0 asks: no keeps the app and the radio; yes stops the radio and closes.
        MainActivity asked = Robolectric.setupActivity(MainActivity.class);
        asked.getOnBackPressedDispatcher().onBackPressed();
        AlertDialog question = dialog();
        assertNotNull(question);
        click(question, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(asked.isFinishing());
        asked.getOnBackPressedDispatcher().onBackPressed();
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        // Stopping the radio shows up as a stopService for AudioPlayerService recorded on the
        // activity's shadow.
        assertEquals(AudioPlayerService.class.getName(), shadowOf(asked).getNextStoppedService().getComponent().getClassName());
        assertTrue(asked.isFinishing());

        // 1 stops the radio and closes without asking.
        AppPreferences.getInstance().put("KEY_SETTINGS_CLOSE_APP", 1);
        // Reset so that dialog() below sees only dialogs from this last start.
        ShadowDialog.reset();
        MainActivity closing = Robolectric.setupActivity(MainActivity.class);
        closing.getOnBackPressedDispatcher().onBackPressed();
        assertNull(dialog());
        assertNotNull(shadowOf(closing).getNextStoppedService());
        assertTrue(closing.isFinishing());
    }
}
