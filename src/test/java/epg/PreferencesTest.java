/*
 * Checks the favourites tab against the backend's radio list. setUp stars radios through
 * SettingsStore before MainScreen opens the tab, so the first list shows them, and later changes
 * show only after a pause and resume makes the tab read them again. MainScreen.rows gives group
 * headers as "# " plus their name, followed by their channels. The second test moves focus with
 * the D-pad, then checks how back acts with the KEY_SETTINGS_CLOSE_APP_FAVORITES setting on and
 * off.
 */
package epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import app.channels.AppPreferences;
import app.channels.SettingsStore;
import app.channels.TestBackend;

import com.jalnetor.player.MainActivity;
import com.jalnetor.player.MainScreen;
import com.jalnetor.player.R;
import com.jalnetor.player.ui.Radios;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.BackendServer;

/** The favourites tab, the main screen's first, over the channel list of the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    private ActivityController<MainActivity> controller;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start(app);
        for (String radio : Arrays.asList("Radio Clásica Sur", "Ràdio Costa", "Cadena S")) {
            SettingsStore.setRadioChannelFavorite(app, radio, true);
        }
        // Unstarring after starring leaves two favourites, so the list must drop a radio whose
        // flag was written false.
        SettingsStore.setRadioChannelFavorite(app, "Cadena S", false);
        controller = MainScreen.open(R.id.menuPreferences);
        list = MainScreen.channelList(controller.get());
    }

    @After
    public void tearDown() {
        TestBackend.stop(server);
    }

    @Test
    public void listsTheStarredRadiosByGroupAndATapOpensTheirDetail() throws Exception {
        // Two groups, each a header followed by its one starred radio.
        assertEquals(Arrays.asList("# Nacionales", "Radio Clásica Sur", "# Cataluña", "Ràdio Costa"), MainScreen.rows(list));
        // Headers span the row; the channels share it.
        assertEquals(list.getWidth(), list.findViewHolderForAdapterPosition(0).itemView.getWidth(), 20);
        // A channel row is under about half the list's width, so at least two channels share a
        // row.
        assertTrue(list.findViewHolderForAdapterPosition(1).itemView.getWidth() < list.getWidth() / 2 + 20);

        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        // Position 3 is Ràdio Costa; the detail opens with EXTRA_FIRST_OPTION false.
        assertEquals("Ràdio Costa", Radios.openedDetail(controller.get(), false).getName());

        // Unstarred there, it is gone when the tab shows again; with none left the tab says so.
        SettingsStore.setRadioChannelFavorite(app, "Ràdio Costa", false);
        // The tab reads the favourites again only once it is shown again.
        controller.pause().resume();
        // The list adapter works out the change off the main thread.
        TestBackend.await(() -> MainScreen.rows(list).size() == 2);
        assertEquals(Arrays.asList("# Nacionales", "Radio Clásica Sur"), MainScreen.rows(list));
        SettingsStore.setRadioChannelFavorite(app, "Radio Clásica Sur", false);
        controller.pause().resume();
        // With none starred the change needs no wait: draining the main thread is enough for the
        // empty view to show.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void backAfterKeyNavigationFirstClearsTheFocusUnlessTheSettingIsOff() throws Exception {
        MainActivity activity = controller.get();
        // Out of touch mode, views can take focus as with a remote.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        View channel = list.findViewHolderForAdapterPosition(1).itemView;
        // The activity does not consume the D-pad key itself.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));
        assertTrue(channel.requestFocus());

        // The first back only takes the focus off the channel.
        activity.getOnBackPressedDispatcher().onBackPressed();
        // Focus was on a channel, so this back only clears it and the activity stays open.
        assertFalse(activity.isFinishing());
        channel.requestFocus();
        // With focus back on the channel a second back would clear it again; instead it finishes,
        // since a back has already been spent on clearing.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());

        // With the setting off, a single back closes the app even while a channel holds focus.
        AppPreferences.getInstance().put("KEY_SETTINGS_CLOSE_APP_FAVORITES", false);
        // A fresh screen, opened after the write, reads the setting off.
        MainActivity other = MainScreen.open(R.id.menuPreferences).get();
        RecyclerView otherList = MainScreen.channelList(other);
        other.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(otherList.findViewHolderForAdapterPosition(1).itemView.requestFocus());
        other.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(other.isFinishing());
    }
}
