package epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import app.channels.AppPreferences;
import app.channels.ChannelLoader;
import app.channels.EpgManager;
import app.channels.SettingsStore;
import app.channels.TestBackend;
import app.models.Channel;
import app.ui.items.ChannelItem;
import app.ui.items.GroupHeaderItem;
import app.ui.items.ItemAdapter;

import com.jalnetor.player.MainActivity;
import com.jalnetor.player.R;
import com.jalnetor.player.ui.DetailChannelActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        TestBackend.forget(ChannelLoader.class);
        TestBackend.forget(EpgManager.class);
        server = TestBackend.start(app);
        AppPreferences.getInstance().put("KEY_HAS_USED_ACCEPTED_AGREEMENT", true);
        for (String radio : Arrays.asList("Radio Clásica Sur", "Ràdio Costa", "Cadena S")) {
            SettingsStore.setRadioChannelFavorite(app, radio, true);
        }
        SettingsStore.setRadioChannelFavorite(app, "Cadena S", false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        list = controller.get().findViewById(R.id.recyclerView);
        TestBackend.await(() -> list.getAdapter().getItemCount() > 0);
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        TestBackend.stop(server);
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (Object item : ((ItemAdapter) list.getAdapter()).getCurrentList()) {
            rows.add(item instanceof GroupHeaderItem ? "# " + ((GroupHeaderItem) item).getLabel()
                    : ((ChannelItem) item).getChannel().getName());
        }
        return rows;
    }

    @Test
    public void listsTheStarredRadiosByGroupAndATapOpensTheirDetail() throws Exception {
        assertEquals(Arrays.asList("# Nacionales", "Radio Clásica Sur", "# Cataluña", "Ràdio Costa"), rows());
        // Headers span the row; the channels share it.
        assertEquals(list.getWidth(), list.findViewHolderForAdapterPosition(0).itemView.getWidth(), 20);
        assertTrue(list.findViewHolderForAdapterPosition(1).itemView.getWidth() < list.getWidth() / 2 + 20);

        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent detail = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(DetailChannelActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Ràdio Costa", ((Channel) detail.getSerializableExtra(DetailChannelActivity.EXTRA_CHANNEL_DETAIL)).getName());
        assertEquals("RADIO", detail.getStringExtra(DetailChannelActivity.EXTRA_CHANNEL_TYPE));
        assertFalse(detail.getBooleanExtra(DetailChannelActivity.EXTRA_FIRST_OPTION, true));

        // Unstarred there, it is gone when the tab shows again; with none left the tab says so.
        SettingsStore.setRadioChannelFavorite(app, "Ràdio Costa", false);
        controller.pause().resume();
        // The list adapter works out the change off the main thread.
        TestBackend.await(() -> rows().size() == 2);
        assertEquals(Arrays.asList("# Nacionales", "Radio Clásica Sur"), rows());
        SettingsStore.setRadioChannelFavorite(app, "Radio Clásica Sur", false);
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void backAfterKeyNavigationFirstClearsTheFocusUnlessTheSettingIsOff() throws Exception {
        MainActivity activity = controller.get();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        View channel = list.findViewHolderForAdapterPosition(1).itemView;
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));
        assertTrue(channel.requestFocus());

        // The first back only takes the focus off the channel.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(activity.isFinishing());
        channel.requestFocus();
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());

        AppPreferences.getInstance().put("KEY_SETTINGS_CLOSE_APP_FAVORITES", false);
        MainActivity other = Robolectric.setupActivity(MainActivity.class);
        RecyclerView otherList = other.findViewById(R.id.recyclerView);
        TestBackend.await(() -> otherList.getAdapter().getItemCount() > 0);
        ShadowLooper.idleMainLooper();
        other.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(otherList.findViewHolderForAdapterPosition(1).itemView.requestFocus());
        other.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(other.isFinishing());
    }
}
