/*
 * Opens the main screen on the guide tab, with the backend server up and the radio guide loaded.
 * The EPGLayout grid is driven by touch events placed from its dimension resources and by key
 * events sent to the activity. Taps are judged by the channel detail that Radios.openedDetail
 * reports, and programme dialogs by their title view. The tests cover which rows the guide shows,
 * the favourites toggle kept across a reopen, search that ignores accents and case, paging through
 * a channel's programmes in the dialog, D-pad moves, and the empty favourites state.
 */
package app.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import app.channels.SettingsStore;
import app.channels.TestBackend;
import app.models.Channel;

import com.jalnetor.player.MainActivity;
import com.jalnetor.player.MainScreen;
import com.jalnetor.player.R;
import com.jalnetor.player.components.EPGLayout;
import com.jalnetor.player.ui.Radios;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.BackendServer;

/** The guide tab over the channel list and the radio guide that the backend stand-in serves. */
@RunWith(RobolectricTestRunner.class)
public class EpgFragmentTest {
    private static final long HOUR = 3_600_000L;
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start(context);
        // The guide is loaded before any screen opens, so the grid has programmes to place.
        Radios.loadGuide(context);
    }

    @After
    public void tearDown() {
        TestBackend.stop(server);
    }

    private EPGLayout open() throws InterruptedException {
        activity = MainScreen.open(R.id.menuEpg).get();
        EPGLayout grid = activity.findViewById(R.id.epgRadio);
        // Waits until a tap on the first row opens a detail, which means the rows are laid out;
        // the tap helper reads that detail and so clears it.
        TestBackend.await(() -> tapChannel(0) != null);
        return grid;
    }

    private Menu menu() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    private float px(int dimen) {
        return context.getResources().getDimension(dimen);
    }

    /**
     * Sends a down and an up 50 ms apart at one point, then idles the main looper so the click
     * handlers run before the caller checks.
     */
    private void tap(float x, float y) {
        View grid = activity.findViewById(R.id.epgRadio);
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Taps the channel cell of a row: the name of the channel whose detail opens, or null. */
    private String tapChannel(int row) {
        // The middle of the channel column, and below the time bar at the middle of the row: row 1
        // lies at the bar height plus 1.5 row heights.
        tap(px(R.dimen.epg_channel_width) / 2, px(R.dimen.epg_time_bar_height) + (row + 0.5f) * px(R.dimen.epg_row_height));
        // Reading the opened detail also clears it, so each tap reports only what it opened.
        Channel channel = Radios.openedDetail(activity, false);
        return channel == null ? null : channel.getName();
    }

    private static String title(DialogInterface dialog) {
        return ((TextView) ((AlertDialog) dialog).findViewById(R.id.epg_title)).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsTheServedGuideKeepsTheFavouritesToggleAndSearchesIgnoringAccentsAndCase() throws Exception {
        // Onda M is marked favourite before the screen opens; the menu toggle below is what
        // filters.
        SettingsStore.setRadioChannelFavorite(context, "Onda M", true);
        open();
        MainScreen.assertActionsShow(activity.findViewById(R.id.toolbar));
        // Of the four radios with an EPG id, the guide has two.
        assertEquals("Cadena S", tapChannel(0));
        assertEquals("Onda M", tapChannel(1));
        assertNull(tapChannel(2));

        // With only favourites shown, Onda M moves up to the first row.
        menu().performIdentifierAction(R.id.show_favorites, 0);
        TestBackend.await(() -> "Onda M".equals(tapChannel(0)));
        assertNull(tapChannel(1));

        // Settings are reloaded from storage and the screen reopened; the favourites toggle set
        // through the menu is still on.
        SettingsStore.loadSettings(context);
        open();
        assertEquals("Onda M", tapChannel(0));
        assertNull(tapChannel(1));

        MenuItem search = menu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("CÁDENA s", false);
        // The query matches Cadena S despite the accent and the upper case.
        TestBackend.await(() -> "Cadena S".equals(tapChannel(0)));
        assertNull(tapChannel(1));
    }

    @Test
    public void aProgrammeTapOpensItsDialogThatPagesThroughTheChannelAndOpensIt() throws Exception {
        open();
        // The guide opens with the current time half an hour into its view; tap the middle of the
        // first row's programme on air, which runs for the current hour.
        long now = System.currentTimeMillis();
        float hourWidth = px(R.dimen.epg_hour_width);
        // The view starts half an hour before now, so now sits hourWidth/2 past the channel
        // column; adding the time from now to the middle of the current hour gives the programme's
        // middle. At 10:20 that adds 10 minutes, a sixth of hourWidth.
        float x = px(R.dimen.epg_channel_width) + hourWidth / 2 + (now - now % HOUR + HOUR / 2 - now) * hourWidth / HOUR;
        tap(x, px(R.dimen.epg_time_bar_height) + px(R.dimen.epg_row_height) / 2);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Magacín en directo", title(dialog));
        Button record = dialog.findViewById(R.id.button_record);
        // The record button shows for the programme on air and hides once the dialog is paged to
        // the next one.
        assertEquals(View.VISIBLE, record.getVisibility());
        record.performClick();
        assertEquals("Cadena S", Radios.openedDetail(activity, false).getName());
        // A long click opens the same detail, reported under the true flag.
        record.performLongClick();
        assertEquals("Cadena S", Radios.openedDetail(activity, true).getName());

        Button next = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button previous = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Siguiente", next.getText().toString());
        assertEquals("Anterior", previous.getText().toString());
        // Paging starts from index 2: next gives 3, three more reach the last, 5, and stop there.
        // Six back and one more stay at 0, and next then gives 1.
        next.performClick();
        assertEquals("La tertulia", title(dialog));
        assertEquals(View.INVISIBLE, record.getVisibility());
        for (int i = 0; i < 3; i++) next.performClick();
        assertEquals("Noche de radio", title(dialog));
        for (int i = 0; i < 6; i++) previous.performClick();
        assertEquals("Informativo de la mañana", title(dialog));
        previous.performClick();
        assertEquals("Informativo de la mañana", title(dialog));
        next.performClick();
        assertEquals("Deportes al minuto", title(dialog));
        // The paging buttons leave the dialog open.
        assertTrue(dialog.isShowing());
    }

    /** A key pressed on the main screen, as the remote sends it; true when the screen took it. */
    private boolean key(int code) {
        return activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    @Test
    public void dPadKeysMoveTheSelection() throws Exception {
        EPGLayout grid = open();
        assertTrue(grid.requestFocus());

        // The first key selects the programme on air of the first row.
        assertTrue(key(KeyEvent.KEYCODE_DPAD_DOWN));
        // Right moves to the next programme, index 3, and centre opens its dialog.
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("La tertulia", title(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().dismiss();
        // Two lefts from index 3 reach index 1; ENTER opens it just as centre does.
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        key(KeyEvent.KEYCODE_ENTER);
        assertEquals("Deportes al minuto", title(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().dismiss();

        // Down moves to the second row, Onda M, on its programme on air.
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertFalse(grid.isFirstRowSelected());
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("Buenos días, Onda M", title(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().dismiss();
        // Up back to the first row is taken by the guide, so the key returns true.
        assertTrue(key(KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(grid.isFirstRowSelected());
        // Up from the first row leaves the guide: the key goes on to the screen.
        assertFalse(key(KeyEvent.KEYCODE_DPAD_UP));
    }

    @Test
    public void theFavouritesGuideWithoutAnyFavouriteShowsTheEmptyState() throws Exception {
        // Favourites only, with none marked: the status view shows the no-channels text and the
        // grid stays hidden.
        SettingsStore.setShowOnlyFavorites(context, true);
        activity = MainScreen.open(R.id.menuEpg).get();
        TestBackend.await(() -> context.getString(R.string.progress_no_channels).equals(MainScreen.status(activity, R.id.loadingLayout2)));
        assertEquals(View.GONE, activity.findViewById(R.id.epgRadio).getVisibility());
    }
}
