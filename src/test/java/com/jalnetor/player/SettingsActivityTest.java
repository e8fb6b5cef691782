/*
 * Drives SettingsActivity's preference fragment under Robolectric, reading results back from
 * AppPreferences, the settings file SettingsStore loads, started intents, toasts and dialogs.
 * setUp empties FileProvider's static root cache and then opens the activity, so content URIs
 * resolve against each test's own cache directory. Helpers mimic a list dialog's choice and read
 * stored flags and numbers, returning null when they are absent. Another helper feeds a picked URI
 * back as the result of the import's open-document request. The tests cover storing each setting,
 * window insets, export to a share chooser and import back, and refused imports.
 */
package com.jalnetor.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import com.google.firebase.auth.FirebaseAuth;
import com.jalnetor.player.models.management.UserSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.Scanner;

import app.channels.AppPreferences;
import app.channels.SettingsStore;

/** The settings screen: each setting, export and import, and who may import. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SettingsActivity activity;
    /**
     * The fragment placed in settings_container; pref looks up keys in it, so setUp must fetch it
     * after the activity is set up.
     */
    private SettingsActivity.SettingsFragment fragment;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps each authority's roots statically; every test here has its own cache dir.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so reflection opens it before its map of cached roots
        // is emptied.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        activity = Robolectric.setupActivity(SettingsActivity.class);
        fragment = (SettingsActivity.SettingsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.settings_container);
    }

    @After
    public void tearDown() {
        FirebaseAuth.getInstance().signOut();
    }

    private <T extends Preference> T pref(String key) {
        return fragment.findPreference(key);
    }

    /** As the list dialog does: the listener first, then the value if it was accepted. */
    private boolean choose(String key, String value) {
        // Running the change listener before setValue lets the fragment refuse a choice; a refused
        // value is never written to the preference.
        ListPreference list = pref(key);
        boolean accepted = list.callChangeListener(value);
        if (accepted) list.setValue(value);
        return accepted;
    }

    private Boolean flag(String key) {
        // A null default means null is returned when the key was never stored, which the refusal
        // test relies on.
        return AppPreferences.getInstance().get(key, Boolean.class, null);
    }

    private Integer number(String key) {
        return AppPreferences.getInstance().get(key, Integer.class, null);
    }

    private String toast() {
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String read(InputStream in) {
        // The \A delimiter matches only at the start of input, so next() returns the whole stream
        // as one token; an empty stream makes next() throw NoSuchElementException.
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    /** The user picks uri in the file picker the import opened. */
    private void pick(Uri uri) {
        // The import must have started an open-document request for a result; answering it with
        // RESULT_OK and uri as data, then idling, lets the fragment handle that result.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        ShadowLooper.idleMainLooper();
    }

    private Uri cacheFile(String name, String text) throws IOException {
        File file = new File(app.getCacheDir(), name);
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
        // getUriForFile maps the file against the roots configured for this authority, so the file
        // must lie under one of them.
        return FileProvider.getUriForFile(app, "com.jalnetor.player.fileprovider", file);
    }

    @Test
    public void eachSettingIsStoredUnderItsKeyAndInTheSettingsFile() {
        // Signed in, because a guest's ads switch click is refused without storing anything, as
        // the last test shows.
        FirebaseAuth.getInstance().signInForTest("user-1");
        ((TwoStatePreference) pref("text_marquee")).performClick();
        ((TwoStatePreference) pref("close_app_with_favorites_open")).performClick();
        ((TwoStatePreference) pref("player_radio_autoplay")).performClick();
        ((TwoStatePreference) pref("internal_browser")).performClick();
        ((TwoStatePreference) pref("ads_show")).performClick();
        // Each switch click above must store false under its key, so each switch starts on.
        assertTrue(choose("close_app_modal", "1"));
        assertTrue(choose("player_only_wifi", "0"));
        // Choosing 2 opens the restart dialog read below; confirming it applies follow-system
        // night mode.
        assertTrue(choose("dark_theme", "2"));

        assertEquals(false, flag("KEY_SETTINGS_TEXT_MARQUEE"));
        assertEquals(false, flag("KEY_SETTINGS_CLOSE_APP_FAVORITES"));
        assertEquals(false, flag("KEY_SETTINGS_AUTOPLAY_RADIO_PLAYER"));
        assertEquals(false, flag("KEY_SETTINGS_INTERNAL_BROWSER"));
        assertEquals(false, flag("KEY_SETTINGS_SHOW_ADS"));
        assertEquals((Integer) 1, number("KEY_SETTINGS_CLOSE_APP"));
        assertEquals((Integer) 0, number("KEY_SETTINGS_PLAY_ONLY_WIFI"));
        assertEquals((Integer) 2, number("KEY_SETTINGS_DARK_MODE_V2"));

        // The dark mode asks for a restart; yes writes the settings file and starts the app again.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.config_imported_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming restarts the app: SplashScreenActivity opens in a new, cleared task, this
        // activity finishes, and night mode switches to follow system.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.jalnetor.player.SplashScreenActivity", restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertTrue(activity.isFinishing());
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());

        // Dropping the in-memory user settings and reloading them makes the checks below read what
        // was written to the settings file.
        SettingsStore.getSettings().setUserSettings(null);
        SettingsStore.loadSettings(app);
        UserSettings file = SettingsStore.getSettings().getUserSettings();
        // The file keeps list choices as strings and switches as booleans.
        assertEquals("2", file.getDarkMode());
        assertEquals(false, file.isMarquee());
        assertEquals("1", file.getCloseOnExit());
        assertEquals(false, file.getCloseFavoritesOpen());
        assertEquals(false, file.getPlayerAutoplay());
        assertEquals("0", file.getPlayerStartOnlyWifi());
        assertEquals(false, file.isBrowserEmbedWeb());
        assertEquals(false, file.isAdsShow());
    }

    @Test
    public void inPortraitTheContentClearsTheNavigationBar() {
        View content = activity.findViewById(android.R.id.content);
        // The insets are dispatched by hand: 24 px top and 48 px bottom system bars must become
        // the content view's padding.
        WindowInsetsCompat bars = new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 24, 0, 48)).build();
        ViewCompat.dispatchApplyWindowInsets(content, bars);
        assertEquals(24, content.getPaddingTop());
        assertEquals(48, content.getPaddingBottom());
    }

    @Test
    public void exportedFileIsSharedAndImportsBackSettingsAndFavourites() throws Exception {
        FirebaseAuth.getInstance().signInForTest("user-1");
        // The favourite and the close setting are both set before export, so the exported JSON can
        // be checked for each.
        SettingsStore.setRadioChannelFavorite(app, "Radio Uno", true);
        choose("close_app_modal", "1");

        pref("export").performClick();
        assertEquals(activity.getString(R.string.success_config_export), toast());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped in the chooser's EXTRA_INTENT and carries the file as
        // EXTRA_STREAM; reading it through the content resolver shows the URI can be opened.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri exported = share.getParcelableExtra(Intent.EXTRA_STREAM);
        String json = read(app.getContentResolver().openInputStream(exported));
        assertTrue(json, json.contains("Radio Uno") && json.contains("\"close_on_exit\":\"1\""));

        // Changed afterwards, then the exported file is imported back through the file picker.
        SettingsStore.setRadioChannelFavorite(app, "Radio Uno", false);
        choose("close_app_modal", "0");
        pref("import").performClick();
        // The import must restore the favourite and the close setting in both AppPreferences and
        // the visible list value, and leave a dialog showing.
        pick(exported);

        assertEquals(activity.getString(R.string.success_config_settings), toast());
        assertTrue(SettingsStore.isRadioChannelFavorite("Radio Uno"));
        assertEquals((Integer) 1, number("KEY_SETTINGS_CLOSE_APP"));
        assertEquals("1", ((ListPreference) pref("close_app_modal")).getValue());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void importIsRefusedToUnpaidGuestsAndForOtherFiles() throws Exception {
        // Neither signed in nor paying: no picker, no ads switch.
        pref("import").performClick();
        // No open-document request was started, so there is no picker to answer.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(activity.getString(R.string.settings_not_available), toast());
        ((TwoStatePreference) pref("ads_show")).performClick();
        // The click was refused: the switch keeps its checked state and no flag is written.
        assertTrue(((TwoStatePreference) pref("ads_show")).isChecked());
        assertNull(flag("KEY_SETTINGS_SHOW_ADS"));

        FirebaseAuth.getInstance().signInForTest("user-1");
        // Well-formed settings, yet a file named backup.json gets the validation error, while a
        // .jalnetor file with broken content gets a different error.
        String config = "{\"userSettings\":{\"close_on_exit\":\"1\"}}";

        pref("import").performClick();
        pick(cacheFile("backup.json", config));
        assertEquals(activity.getString(R.string.error_validation_config), toast());

        pref("import").performClick();
        pick(cacheFile("broken.jalnetor", "{not json"));
        assertEquals(activity.getString(R.string.error_config_settings), toast());
        // Neither refused import stored the close setting.
        assertNull(number("KEY_SETTINGS_CLOSE_APP"));
    }
}
