/*
 * Shows the settings screen through a nested preference fragment and handles importing and
 * exporting configuration files. Each preference change is logged, written to AppPreferences under
 * its own key, and mirrored into the in-memory settings object from SettingsStore. That object is
 * rebuilt from the current preference values each time the fragment is created. Import is offered
 * only to logged-in users or buyers of ad removal. A document picker returns a uri, the name is
 * checked, the content is copied to a cache file and handed to ConfigFiles. On success the
 * imported user settings are pushed back into the preferences and a restart is offered, which
 * saves SettingsStore before restarting.
 */
package com.jalnetor.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.jalnetor.player.models.management.UserSettings;

import app.channels.AdManager;
import app.channels.AnalyticsLogger;
import app.channels.AppPreferences;
import app.channels.BillingManager;
import app.channels.SettingsStore;
import app.channels.UserSession;
import app.helpers.ConfigFiles;
import util.AuthSession;
import util.FileUtils;
import app.util.NavigationUtils;
import app.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SettingsActivity extends AppCompatActivity {
    /**
     * Registered as a field initializer, so the launcher exists before the activity starts, as
     * registerForActivityResult requires. A cancelled pick, or a result without data, is ignored
     * silently.
     */
    private final ActivityResultLauncher<Intent> filePickerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    Uri uri = result.getData().getData();
                    if (uri != null) {
                        String fileName = FileUtils.getDisplayName(this, uri);
                        // Only the display name is checked, not the content. For example,
                        // "backup.jalnetor" is accepted and "backup.json" is rejected.
                        if (fileName != null && fileName.endsWith(".jalnetor")) {
                            importConfig(uri);
                        } else {
                            ToastUtils.showShortRes(this, R.string.error_validation_config);
                        }
                    }
                }
            }
    );

    /**
     * Copies the picked document into one fixed cache file, overwriting any earlier import, and
     * returns that file. try-with-resources closes both streams even when copying fails, and the
     * IOException reaches importConfig.
     */
    private File copyUriToCacheFile(Context context, Uri uri) throws IOException {
        File cacheFile = new File(context.getCacheDir(), "imported_config.player.json");

        try (InputStream inputStream = context.getContentResolver().openInputStream(uri);
             FileOutputStream outputStream = new FileOutputStream(cacheFile)) {

            byte[] buffer = new byte[8192];
            int bytesRead;

            // Each chunk is written with its actual length, so a final partial chunk of the
            // 8192-byte buffer adds no stray bytes.
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, bytesRead);
            }

            outputStream.flush();
        }

        return cacheFile;
    }

    /**
     * ConfigFiles.importConfig reports back through a callback that this method moves onto the UI
     * thread. A null importedPath means the import failed. On success the fragment takes the
     * imported user settings, a toast confirms, and the restart dialog appears only while the
     * fragment is still attached.
     */
    private void importConfig(Uri fileUri) {
        try {
            File file = copyUriToCacheFile(this, fileUri);

            ConfigFiles.importConfig(this, file, (importedPath, config) -> runOnUiThread(() -> {
                if (importedPath != null) {
                    SettingsFragment fragment = (SettingsFragment) getSupportFragmentManager().findFragmentById(R.id.settings_container);

                    // If the configuration has user-specific settings, apply them to the UI
                    if (fragment != null && config.getUserSettings() != null) {
                        fragment.applySettings(config.getUserSettings());
                    }

                    ToastUtils.showShortRes(getApplicationContext(), R.string.success_config_settings);

                    if (fragment != null && fragment.getActivity() != null) {
                        showRestartDialog(fragment.getActivity());
                    }
                } else {
                    ToastUtils.showShortRes(getApplicationContext(), R.string.error_config_settings);
                }
            }));
        } catch (IOException e) {
            // A failure to copy the document shows the same error as a failed import.
            ToastUtils.showShortRes(getApplicationContext(), R.string.error_config_settings);
        }
    }

    /**
     * Yes saves SettingsStore and then restarts through AuthSession. No only dismisses the dialog,
     * and values already written to AppPreferences stay in place.
     */
    private static void showRestartDialog(Activity activity) {
        new MaterialAlertDialogBuilder(activity)
                .setMessage(R.string.config_imported_message)
                .setPositiveButton(R.string.button_yes, (dialog, which) -> {
                    SettingsStore.saveSettings(activity);
                    AuthSession.restartApp(activity);
                })
                .setNegativeButton(R.string.button_no, (dialog, which) -> dialog.dismiss())
                .show();
    }

    private static void notifyNotAvailable(Context context) {
        ToastUtils.showShortRes(context, R.string.settings_not_available);
    }

    /**
     * ACTION_OPEN_DOCUMENT with a wildcard type plus EXTRA_MIME_TYPES narrows the picker to the
     * two listed types. The name check in the launcher still decides whether the file is accepted.
     */
    private void openFilePicker() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*"); // allows any file type

        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{
                "application/octet-stream",
                "application/json"
        });

        filePickerLauncher.launch(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow behaves like the back key.
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        // The fragment goes into settings_container, the id that importConfig later uses to find
        // it.
        getSupportFragmentManager().beginTransaction().replace(R.id.settings_container, new SettingsFragment()).commit();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        NavigationUtils.applyWindowInsets(this, true, true, true);
    }

    /**
     * Keeps references to the preferences that imported settings can change. The fields are set in
     * onCreatePreferences, so applySettings needs that to have run first.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat {
        private ListPreference darkThemePref;
        private SwitchPreferenceCompat marqueePref;
        private ListPreference closeAppPref;
        private SwitchPreferenceCompat closeFavoritesPref;
        private SwitchPreferenceCompat playerAutoplayPref;
        private ListPreference playerWifiOnlyPref;
        private SwitchPreferenceCompat internalBrowserPref;
        private SwitchPreferenceCompat adsShowPref;

        /**
         * Applies only the non-null fields; null fields keep their current values. setValue and
         * setChecked do not fire the change listeners, so this method itself writes no
         * AppPreferences keys and no SettingsStore fields.
         */
        public void applySettings(UserSettings userSettings) {
            if (userSettings.getDarkMode() != null) {
                darkThemePref.setValue(userSettings.getDarkMode());
            }

            if (userSettings.isMarquee() != null) {
                marqueePref.setChecked(userSettings.isMarquee());
            }

            if (userSettings.getCloseOnExit() != null) {
                closeAppPref.setValue(userSettings.getCloseOnExit());
            }

            if (userSettings.getCloseFavoritesOpen() != null) {
                closeFavoritesPref.setChecked(userSettings.getCloseFavoritesOpen());
            }

            if (userSettings.getPlayerAutoplay() != null) {
                playerAutoplayPref.setChecked(userSettings.getPlayerAutoplay());
            }

            if (userSettings.getPlayerStartOnlyWifi() != null) {
                playerWifiOnlyPref.setValue(userSettings.getPlayerStartOnlyWifi());
            }

            if (userSettings.isBrowserEmbedWeb() != null) {
                internalBrowserPref.setChecked(userSettings.isBrowserEmbedWeb());
            }

            if (userSettings.isAdsShow() != null) {
                adsShowPref.setChecked(userSettings.isAdsShow());
            }
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Each key looked up below must exist in root_preferences, since every result is used
            // without a null check.
            setPreferencesFromResource(R.xml.root_preferences, rootKey);

            darkThemePref = findPreference("dark_theme");
            Preference importPref = findPreference("import");
            Preference exportPref = findPreference("export");
            marqueePref = findPreference("text_marquee");
            closeAppPref = findPreference("close_app_modal");
            closeFavoritesPref = findPreference("close_app_with_favorites_open");
            playerAutoplayPref = findPreference("player_radio_autoplay");
            playerWifiOnlyPref = findPreference("player_only_wifi");
            internalBrowserPref = findPreference("internal_browser");
            adsShowPref = findPreference("ads_show");
            Preference adsPolicyPref = findPreference("ads_policy");
            Preference privacyPolicyPref = findPreference("privacy_policy");
            Preference legalPolicyPref = findPreference("legal_policy");
            Preference licensesPref = findPreference("licenses");

            // Returns false when the picker is not opened, which leaves the click unhandled after
            // the unavailable notice.
            importPref.setOnPreferenceClickListener(pref -> {
                AnalyticsLogger.getInstance().logAppSettings(pref.getKey(), null);

                boolean userSession = UserSession.getInstance().isLoggedIn();

                if (userSession || BillingManager.getInstance().hasRemovedAds()) {
                    ((SettingsActivity) requireActivity()).openFilePicker();

                    return true;
                } else {
                    notifyNotAvailable(getContext());
                }

                return false;
            });

            exportPref.setOnPreferenceClickListener(pref -> {
                AnalyticsLogger.getInstance().logAppSettings(pref.getKey(), null);

                // Returns true at once; the export result arrives later only as a success or error
                // toast.
                ConfigFiles.exportConfig(getContext(), success -> {
                    if (success) {
                        ToastUtils.showShortRes(getContext(), R.string.success_config_export);
                    } else {
                        ToastUtils.showShortRes(getContext(), R.string.error_config_export);
                    }
                });
                return true;
            });

            // Every change listener follows the same pattern: log the key and new value, write the
            // AppPreferences key read elsewhere, and mirror the value into SettingsStore.
            // Returning true lets the preference keep the new value.
            internalBrowserPref.setOnPreferenceChangeListener((pref, newValue) -> {
                AnalyticsLogger.getInstance().logAppSettings(pref.getKey(), newValue.toString());

                AppPreferences.getInstance().put("KEY_SETTINGS_INTERNAL_BROWSER", newValue);
                SettingsStore.getSettings().getUserSettings().setBrowserEmbedWeb((Boolean) newValue);

                return true;
            });

            darkThemePref.setOnPreferenceChangeListener((pref, newValue) -> {
                AnalyticsLogger.getInstance().logAppSettings(pref.getKey(), newValue.toString());

                // List values arrive as strings. AppPreferences stores the parsed integer while
                // SettingsStore keeps the string; for example, "1" is stored as 1 under
                // KEY_SETTINGS_DARK_MODE_V2 and stays "1" in the user settings.
                AppPreferences.getInstance().put("KEY_SETTINGS_DARK_MODE_V2", Integer.parseInt((String) newValue));
                SettingsStore.getSettings().getUserSettings().setDarkMode((String) newValue);
                // Night mode is applied from the stored setting in MyApplication.onCreate, so the
                // restart dialog follows straight away.
                showRestartDialog(getActivity());

                return true;
            });

            marqueePref.setOnPreferenceChangeListener((pref, newValue) -> {
                AnalyticsLogger.getInstance().logAppSettings(pref.getKey(), newValue.toString());

                AppPreferences.getInstance().put("KEY_SETTINGS_TEXT_MARQUEE", newValue);
                SettingsStore.getSettings().getUserSettings().setMarquee((Boolean) newValue);

                return true;
            });

            closeAppPref.setOnPreferenceChangeListener((pref, newValue) -> {
                AnalyticsLogger.getInstance().logAppSettings(pref.getKey(), newValue.toString());

                // This is the mode BackPressHandler reads: 0 asks before closing and 1 closes
                // without asking.
                AppPreferences.getInstance().put("KEY_SETTINGS_CLOSE_APP", Integer.parseInt((String) newValue));
                SettingsStore.getSettings().getUserSettings().setCloseOnExit((String) newValue);

                return true;
            });

            closeFavoritesPref.setOnPreferenceChangeListener((pref, newValue) -> {
                AnalyticsLogger.getInstance().logAppSettings(pref.getKey(), newValue.toString());

                // BackPressHandler reads this to decide whether the preferences fragment gets back
                // presses first.
                AppPreferences.getInstance().put("KEY_SETTINGS_CLOSE_APP_FAVORITES", newValue);
                SettingsStore.getSettings().getUserSettings().setCloseFavoritesOpen((Boolean) newValue);

                return true;
            });

            playerAutoplayPref.setOnPreferenceChangeListener((pref, newValue) -> {
                AnalyticsLogger.getInstance().logAppSettings(pref.getKey(), newValue.toString());

                AppPreferences.getInstance().put("KEY_SETTINGS_AUTOPLAY_RADIO_PLAYER", newValue);
                SettingsStore.getSettings().getUserSettings().setPlayerAutoplay((Boolean) newValue);

                return true;
            });

            playerWifiOnlyPref.setOnPreferenceChangeListener((pref, newValue) -> {
                AnalyticsLogger.getInstance().logAppSettings(pref.getKey(), newValue.toString());

                AppPreferences.getInstance().put("KEY_SETTINGS_PLAY_ONLY_WIFI", Integer.parseInt((String) newValue));
                SettingsStore.getSettings().getUserSettings().setPlayerStartOnlyWifi((String) newValue);

                return true;
            });

            // For a logged-in user the switch shows their stored choice, on by default. For anyone
            // else it is on unless ad removal was bought.
            if (UserSession.getInstance().isLoggedIn()) {
                adsShowPref.setChecked(AppPreferences.getInstance().get("KEY_SETTINGS_SHOW_ADS", Boolean.class, true));
            } else {
                adsShowPref.setChecked(!BillingManager.getInstance().hasRemovedAds());
            }

            // Only logged-in users can change this, and the change is followed by the restart
            // prompt. A buyer without a session gets a generic error and anyone else the
            // unavailable notice. Returning false rejects the change, so the switch keeps its old
            // state.
            adsShowPref.setOnPreferenceChangeListener((pref, newValue) -> {
                AnalyticsLogger.getInstance().logAppSettings(pref.getKey(), newValue.toString());

                if (UserSession.getInstance().isLoggedIn()) {
                    AppPreferences.getInstance().put("KEY_SETTINGS_SHOW_ADS", newValue);
                    SettingsStore.getSettings().getUserSettings().setAdsShow((Boolean) newValue);
                    showRestartDialog(getActivity());

                    return true;
                } else if (BillingManager.getInstance().hasRemovedAds()) {
                    ToastUtils.showShortRes(getContext(), R.string.error_generic);
                } else {
                    notifyNotAvailable(getContext());
                }

                return false;
            });

            adsPolicyPref.setOnPreferenceClickListener(pref -> {
                AnalyticsLogger.getInstance().logAppSettings(pref.getKey(), null);

                // The consent form opens only when AdManager reports that ads should show;
                // otherwise a generic error toast appears and the click is left unhandled.
                boolean canAds = AdManager.getInstance().shouldShowAds();

                if (!canAds) {
                    ToastUtils.showShortRes(getContext(), R.string.error_generic);
                } else {
                    AdManager.getInstance().showConsentForm(getActivity(), true);
                    return true;
                }

                return false;
            });

            privacyPolicyPref.setOnPreferenceClickListener(pref -> {
                AnalyticsLogger.getInstance().logAppSettings(pref.getKey(), null);

                // Opens in whichever app handles ACTION_VIEW for this link.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.player.example/politica-de-privacidad")));

                return true;
            });

            legalPolicyPref.setOnPreferenceClickListener(pref -> {
                AnalyticsLogger.getInstance().logAppSettings(pref.getKey(), null);

                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.player.example/aviso-legal")));

                return true;
            });

            licensesPref.setOnPreferenceClickListener(pref -> {
                AnalyticsLogger.getInstance().logAppSettings(pref.getKey(), null);

                // Shows the licenses layout in a dialog whose only button closes it.
                new MaterialAlertDialogBuilder(getContext())
                        .setView(getActivity().getLayoutInflater().inflate(R.layout.dialog_licenses, null))
                        .setNeutralButton(getActivity().getString(R.string.button_ok), null)
                        .show();

                return true;
            });

            // Runs on every fragment creation and replaces the user settings in SettingsStore with
            // the values now on screen. This keeps the in-memory copy in step with the stored
            // preferences before any listener updates it.
            SettingsStore.getSettings().setUserSettings(
                    new UserSettings(
                            darkThemePref.getValue(),
                            marqueePref.isChecked(),
                            closeAppPref.getValue(),
                            closeFavoritesPref.isChecked(),
                            playerAutoplayPref.isChecked(),
                            playerWifiOnlyPref.getValue(),
                            internalBrowserPref.isChecked(),
                            adsShowPref.isChecked()
                    )
            );
        }
    }
}
