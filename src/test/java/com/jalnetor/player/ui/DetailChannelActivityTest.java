/*
 * Tests DetailChannelActivity for the radio "Onda M" against a stub backend. setUp turns autoplay
 * off, makes AudioPlayerService unbindable and opens the screen with the intent built by
 * Radios.detail. It then waits for the logo, since options play only after the logo is in. The
 * helpers tap option rows, read the start intent recorded for the service, and select toolbar menu
 * items by calling `onOptionsItemSelected`. The tests cover the option list and its bitrates, the
 * guide, the back dialog, the Wi-Fi-only setting, the web option, favourites, sharing and a start
 * with no channel. The tall screen set in Config lets RecyclerView lay out every row the tests
 * read.
 */
package com.jalnetor.player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.channels.AppPreferences;
import app.channels.EpgManager;
import app.channels.SettingsStore;
import app.channels.TestBackend;
import app.models.Channel;
import app.util.DateUtils;

import com.jalnetor.player.MainScreen;
import com.jalnetor.player.R;
import com.jalnetor.player.WebViewActivity;
import com.jalnetor.player.services.AudioPlayerService;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import model.ProgramInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/** The detail screen of a radio opened from the radios list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class DetailChannelActivityTest {
    private Application context;
    private BackendServer server;
    private Channel onda;
    private DetailChannelActivity activity;
    private RecyclerView streams;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = TestBackend.start(context);
        // With autoplay off, nothing plays until a test taps an option; the cleanup test turns it
        // back on.
        AppPreferences.getInstance().put("KEY_SETTINGS_AUTOPLAY_RADIO_PLAYER", false);
        // The screen binds to the service it starts; no service runs here (see AudioPlayerServiceTest).
        shadowOf(context).declareComponentUnbindable(new ComponentName(context, AudioPlayerService.class));
        onda = Radios.load(context, "Onda M");
        // `setup` runs create, start and resume, so the lists are bound before the tests read
        // them.
        activity = Robolectric.buildActivity(DetailChannelActivity.class, Radios.detail(context, onda)).setup().get();
        streams = activity.findViewById(R.id.stationList);
        // Options play once the logo is in.
        TestBackend.await(() -> ((ImageView) activity.findViewById(R.id.channelImage)).getDrawable() != null);
    }

    @After
    public void tearDown() {
        TestBackend.stop(server);
    }

    private static View row(RecyclerView list, int position) {
        // `findViewHolderForAdapterPosition` returns null for a row that is not laid out, which
        // would throw here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private void tap(int option) {
        row(streams, option).performClick();
        // The click posts work to the main looper, which must run before results are checked.
        ShadowLooper.idleMainLooper();
    }

    /** The stream URL the screen last asked AudioPlayerService to play, or null. */
    private String played() {
        // Takes the next recorded start intent off Robolectric's list, so each intent can be read
        // only once.
        Intent start = shadowOf(context).getNextStartedService();
        return start == null ? null : start.getBundleExtra("EXOPLAYER_SERVICE_BUNDLE_NAME").getString("EXOPLAYER_SERVICE_CHANNEL_OPTION");
    }

    private MenuItem menu(int id) {
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
        // Calls the handler directly with the toolbar's item, as a selection from the menu would.
        activity.onOptionsItemSelected(item);
        return item;
    }

    @Test
    public void showsTheChannelItsStreamsWithTheirBitrateAndItsGuideWithTheProgrammeOnAir() throws Exception {
        assertEquals("Onda M", ((TextView) activity.findViewById(R.id.channelTitle)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.channelInfoText)).getText().toString().contains("solo se emite en España"));
        // Bitrates arrive from the backend after the list is bound, so the first one is awaited.
        TestBackend.await(() -> text(streams, 0, R.id.station_bitrate).equals("32 kbps"));
        assertEquals(View.VISIBLE, row(streams, 0).findViewById(R.id.station_bitrate).getVisibility());
        assertEquals(View.VISIBLE, row(streams, 1).findViewById(R.id.station_bitrate).getVisibility());
        // Two audio streams plus the web entry.
        assertEquals(3, streams.getAdapter().getItemCount());
        assertEquals("Emisión 1 (HDGEOMP3)", text(streams, 0, R.id.station_label));
        assertEquals("Emisión 2 (SDGEOAAC)", text(streams, 1, R.id.station_label));
        assertEquals("Emisión 3 (Web)", text(streams, 2, R.id.station_label));
        // The web option has no bitrate, so its bitrate view is hidden rather than left empty.
        assertEquals(View.GONE, row(streams, 2).findViewById(R.id.station_bitrate).getVisibility());

        RecyclerView programmes = activity.findViewById(R.id.programList);
        assertEquals("Buenos días, Onda M", text(programmes, 0, R.id.text_title));
        // The row on air is highlighted with the tv_row_selected colour; later rows are not.
        int onAir = ContextCompat.getColor(context, R.color.tv_row_selected);
        assertEquals(onAir, ((ColorDrawable) row(programmes, 0).findViewById(R.id.container).getBackground()).getColor());
        assertEquals("Éxitos", text(programmes, 2, R.id.text_title));
        assertFalse(((ColorDrawable) row(programmes, 2).findViewById(R.id.container).getBackground()).getColor() == onAir);
    }

    @Test
    public void aRowBoundAgainBeforeItsBitrateCameShowsOnlyItsNewStation() throws Exception {
        RecyclerView.Adapter adapter = streams.getAdapter();
        RecyclerView.ViewHolder recycled = adapter.createViewHolder(streams, 0);
        adapter.bindViewHolder(recycled, 0);
        // The holder is rebound to the web option before the bitrate answer for station 0 arrives.
        adapter.bindViewHolder(recycled, 2);
        RecyclerView.ViewHolder other = adapter.createViewHolder(streams, 0);
        // A second holder asks for station 0 after the recycled row did, so its answer comes
        // later.
        adapter.bindViewHolder(other, 0);
        TextView bitrate = other.itemView.findViewById(R.id.station_bitrate);
        // The same answer for the first station, asked after the recycled row's request.
        TestBackend.await(() -> bitrate.getText().toString().equals("32 kbps"));
        // Runs anything still posted, including the late answer meant for the recycled row.
        ShadowLooper.idleMainLooper();
        assertEquals("Emisión 3 (Web)", ((TextView) recycled.itemView.findViewById(R.id.station_label)).getText().toString());
        // The late answer did not write its bitrate into the row that now shows the web option.
        assertEquals(View.GONE, recycled.itemView.findViewById(R.id.station_bitrate).getVisibility());
    }

    @Test
    public void backAsTheTasksRootAsksBeforeLeaving() {
        // Only as the root of its task does back ask before leaving; the test sets that state.
        shadowOf(activity).setIsTaskRoot(true);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.detail_exit_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void closedBeforeItsLogoCameTheScreenLeavesNothingWaiting() throws Exception {
        // With autoplay on, a logo arriving after destruction could still start playback.
        AppPreferences.getInstance().put("KEY_SETTINGS_AUTOPLAY_RADIO_PLAYER", true);
        // A radio whose logo is not loaded yet, closed as soon as it was created.
        Channel jazz = Radios.load(context, "Euro Jazz");
        // Destroyed right after create, before start or resume.
        Robolectric.buildActivity(DetailChannelActivity.class, Radios.detail(context, jazz)).create().destroy();
        // Advances the main clock by one second so that any task due in that time runs.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A next-task time of zero means nothing is left queued on the main looper.
        assertEquals(Duration.ZERO, ShadowLooper.shadowMainLooper().getNextScheduledTaskTime());
    }

    @Test
    public void offWifiTheWifiOnlySettingRefusesOrAsksAndOnWifiItPlays() {
        // Setting 1 refuses to play off Wi-Fi with a toast; setting 0 asks first.
        AppPreferences.getInstance().put("KEY_SETTINGS_PLAY_ONLY_WIFI", 1);
        tap(0);
        assertEquals("Solo se reproduce con Wi-Fi", ShadowToast.getTextOfLatestToast());
        assertNull(played());

        AppPreferences.getInstance().put("KEY_SETTINGS_PLAY_ONLY_WIFI", 0);
        tap(0);
        assertNull(played());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming plays the first stream anyway.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(onda.getStreams().get(0).getUrl(), played());

        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // Marks the active network as Wi-Fi, so setting 1 no longer refuses.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        AppPreferences.getInstance().put("KEY_SETTINGS_PLAY_ONLY_WIFI", 1);
        tap(1);
        assertEquals(onda.getStreams().get(1).getUrl(), played());
    }

    @Test
    public void theWebOptionOpensTheInternalBrowserOrTheSystemOneAsSet() {
        String web = onda.getStreams().get(2).getUrl();
        // Option 2 is the web entry, which opens a browser instead of the service.
        tap(2);
        Intent internal = shadowOf(context).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), internal.getComponent().getClassName());
        // Opens the recorded intent to check what the internal browser loads and shows.
        WebViewActivity browser = Robolectric.buildActivity(WebViewActivity.class, internal).setup().get();
        WebView page = browser.findViewById(R.id.webview);
        assertEquals(web, shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled() && page.getSettings().getDomStorageEnabled());
        assertEquals("Onda M", ((TextView) browser.findViewById(R.id.txt_channel_name)).getText().toString());

        // With the internal browser off, the same tap sends an ACTION_VIEW intent to the system.
        AppPreferences.getInstance().put("KEY_SETTINGS_INTERNAL_BROWSER", false);
        tap(2);
        Intent external = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals(web, external.getDataString());
    }

    @Test
    public void theFavouriteStarIsKeptBySettingsStore() {
        MenuItem star = menu(R.id.favorite_action);
        // The filled star shows that the first selection marked the radio as a favourite.
        assertEquals(R.drawable.ic_star_24dp, shadowOf(star.getIcon()).getCreatedFromResId());
        // Reloads the settings so the check reads what was stored, not what is held in memory.
        SettingsStore.loadSettings(context);
        assertTrue(SettingsStore.isRadioChannelFavorite("Onda M"));

        // A new screen reads the stored favourite and shows the star from the start.
        DetailChannelActivity again = Robolectric.buildActivity(DetailChannelActivity.class, Radios.detail(context, onda)).setup().get();
        MenuItem shown = ((Toolbar) again.findViewById(R.id.toolbar)).getMenu().findItem(R.id.favorite_action);
        assertEquals(R.drawable.ic_star_24dp, shadowOf(shown.getIcon()).getCreatedFromResId());

        // A second selection clears the favourite.
        menu(R.id.favorite_action);
        assertFalse(SettingsStore.isRadioChannelFavorite("Onda M"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareSendsWhatIsOnAirOnTheChannel() {
        MainScreen.assertActionsShow(activity.findViewById(R.id.toolbar));
        menu(R.id.share_action);
        Intent chooser = shadowOf(context).getNextStartedActivity();
        // The chooser carries the ACTION_SEND intent in its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        ProgramInfo onAir = EpgManager.getInstance().getCurrentEvent(EpgManager.EpgChannelType.RADIO, onda.getId());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Built from the programme on air and its times as DateUtils formats them; the text may go
        // on after this prefix.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Estoy escuchando 'Buenos días, Onda M' ("
                + DateUtils.formatTime(onAir.getStart()) + " - " + DateUtils.formatTime(onAir.getEnd()) + ") en Onda M en RadioFlow"));
    }

    @Test
    public void withoutAChannelTheScreenGivesWayToTheMainScreen() {
        // An intent with no extras at all.
        DetailChannelActivity empty = Robolectric.buildActivity(DetailChannelActivity.class, new Intent(context, DetailChannelActivity.class)).create().get();
        assertTrue(empty.isFinishing());
        // With no extras, the screen finishes and starts MainActivity in its place.
        assertEquals("com.jalnetor.player.MainActivity", shadowOf(context).getNextStartedActivity().getComponent().getClassName());

        // Extras that lack the channel open an empty screen instead of crashing.
        Intent noChannel = new Intent(context, DetailChannelActivity.class).putExtra(DetailChannelActivity.EXTRA_CHANNEL_TYPE, "RADIO");
        assertFalse(Robolectric.buildActivity(DetailChannelActivity.class, noChannel).setup().get().isFinishing());
    }
}
