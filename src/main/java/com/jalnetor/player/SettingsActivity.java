package com.jalnetor.player;

import Y3.b_2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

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

/**
 * Settings screen. It hosts SettingsFragment and imports configuration files the user picks.
 */
public class SettingsActivity extends AppCompatActivity {
    private final f.c_2 filePickerLauncher = S0(
            new g.c_2(),
            result -> {
                // A cancelled pick or a missing uri ends silently. Only a wrong file name shows an
                // error.
                if (result.b() == RESULT_OK && result.a() != null) {
                    Uri uri = result.a().getData();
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
     * Copies the picked document into one fixed cache file, overwriting any earlier import, in 8
     * KB chunks until read stops returning data. Both streams are closed by try-with-resources.
     */
    private File copyUriToCacheFile(Context context, Uri uri) throws IOException {
        File cacheFile = new File(context.getCacheDir(), "imported_config.player.json");

        try (InputStream inputStream = context.getContentResolver().openInputStream(uri);
             FileOutputStream outputStream = new FileOutputStream(cacheFile)) {

            byte[] buffer = new byte[8192];
            int bytesRead;

            while ((bytesRead = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, bytesRead);
            }

            outputStream.flush();
        }

        return cacheFile;
    }

    /**
     * A copy failure shows the same error toast as a failed import. The import callback is moved
     * to the UI thread because it touches the fragment and shows toasts.
     */
    private void importConfig(Uri fileUri) {
        try {
            File file = copyUriToCacheFile(this, fileUri);

            ConfigFiles.importConfig(this, file, (error, config) -> runOnUiThread(() -> {
                if (error != null) {
                    SettingsFragment fragment = (SettingsFragment) Z0().e0(R.id.settings_container);

                    // If the configuration has user-specific settings, apply them to the UI
                    if (fragment != null && config.getUserSettings() != null) {
                        fragment.applySettings(config.getUserSettings());
                    }

                    ToastUtils.showShortRes(getApplicationContext(), R.string.success_config_settings);

                    if (fragment != null && fragment.r() != null) {
                        showRestartDialog(fragment.r());
                    }
                } else {
                    ToastUtils.showShortRes(getApplicationContext(), R.string.error_config_settings);
                }
            }));
        } catch (IOException e) {
            ToastUtils.showShortRes(getApplicationContext(), R.string.error_config_settings);
        }
    }

    /**
     * Yes saves the current settings before restarting, so nothing changed in memory is lost. No
     * only dismisses the dialog.
     */
    private static void showRestartDialog(Activity activity) {
        new b_2(activity)
                .w(R.string.config_imported_message)
                .setPositiveButton(R.string.button_yes, (dialog, which) -> {
                    SettingsStore.saveSettings(activity);
                    AuthSession.restartApp(activity);
                })
                .setNegativeButton(R.string.button_no, (dialog, which) -> dialog.dismiss())
                .o();
    }

    private static void notifyNotAvailable(Context context) {
    }

    private void openFilePicker() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*"); // allows any file type

        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{
                "application/octet-stream",
                "application/json"
        });

        filePickerLauncher.a(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        Z0().m().n(R.id.settings_container, new SettingsFragment()).g();

        Toolbar toolbar = findViewById(R.id.toolbar);
        p1(toolbar);

        ActionBar actionBar = g1();
        if (actionBar != null) {
            actionBar.r(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        NavigationUtils.applyWindowInsets(this, true, true, true);
    }

    /**
     * Preference screen. Each change handler writes the new value both to AppPreferences under its
     * KEY_SETTINGS_ key and to the user settings held in SettingsStore.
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
         * Only non-null fields are applied, so a partial configuration keeps the current values
         * for the rest. Must run after onCreatePreferences has filled the fields.
         */
        public void applySettings(UserSettings userSettings) {
            if (userSettings.getDarkMode() != null) {
                darkThemePref.g1(userSettings.getDarkMode());
            }

            if (userSettings.isMarquee() != null) {
                marqueePref.V0(userSettings.isMarquee());
            }

            if (userSettings.getCloseOnExit() != null) {
                closeAppPref.g1(userSettings.getCloseOnExit());
            }

            if (userSettings.getCloseFavoritesOpen() != null) {
                closeFavoritesPref.V0(userSettings.getCloseFavoritesOpen());
            }

            if (userSettings.getPlayerAutoplay() != null) {
                playerAutoplayPref.V0(userSettings.getPlayerAutoplay());
            }

            if (userSettings.getPlayerStartOnlyWifi() != null) {
                playerWifiOnlyPref.g1(userSettings.getPlayerStartOnlyWifi());
            }

            if (userSettings.isBrowserEmbedWeb() != null) {
                internalBrowserPref.V0(userSettings.isBrowserEmbedWeb());
            }

            if (userSettings.isAdsShow() != null) {
                adsShowPref.V0(userSettings.isAdsShow());
            }
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            j2(R.xml.root_preferences, rootKey);

            darkThemePref = c("dark_theme");
            Preference importPref = c("import");
            Preference exportPref = c("export");
            marqueePref = c("text_marquee");
            closeAppPref = c("close_app_modal");
            closeFavoritesPref = c("close_app_with_favorites_open");
            playerAutoplayPref = c("player_radio_autoplay");
            playerWifiOnlyPref = c("player_only_wifi");
            internalBrowserPref = c("internal_browser");
            adsShowPref = c("ads_show");
            Preference adsPolicyPref = c("ads_policy");
            Preference privacyPolicyPref = c("privacy_policy");
            Preference legalPolicyPref = c("legal_policy");
            Preference licensesPref = c("licenses");

            // Import is offered only to logged-in users or purchasers. Everyone else gets
            // notifyNotAvailable and the click returns false.
            importPref.J0(pref -> {
                AnalyticsLogger.getInstance().logAppSettings(pref.G(), null);

                boolean userSession = UserSession.getInstance().isLoggedIn();

                if (userSession || BillingManager.getInstance().hasPurchase()) {
                    ((SettingsActivity) A1()).openFilePicker();

                    return true;
                } else {
                    notifyNotAvailable(x());
                }

                return false;
            });

            exportPref.J0(pref -> {
                AnalyticsLogger.getInstance().logAppSettings(pref.G(), null);

                ConfigFiles.exportConfig(x(), success -> {
                    if (success) {
                        ToastUtils.showShortRes(x(), R.string.success_config_export);
                    } else {
                        ToastUtils.showShortRes(x(), R.string.error_config_export);
                    }
                });
                return true;
            });

            internalBrowserPref.I0((pref, newValue) -> {
                AnalyticsLogger.getInstance().logAppSettings(pref.G(), newValue.toString());

                AppPreferences.getInstance().put("KEY_SETTINGS_INTERNAL_BROWSER", newValue);
                SettingsStore.getSettings().getUserSettings().setBrowserEmbedWeb((Boolean) newValue);

                return true;
            });

            darkThemePref.I0((pref, newValue) -> {
                AnalyticsLogger.getInstance().logAppSettings(pref.G(), newValue.toString());

                // List values arrive as strings and are stored as int, so "1" becomes 1. A
                // non-numeric entry would throw NumberFormatException. A restart is offered
                // because the night mode is set when the application starts.
                AppPreferences.getInstance().put("KEY_SETTINGS_DARK_MODE_V2", Integer.parseInt((String) newValue));
                SettingsStore.getSettings().getUserSettings().setDarkMode((String) newValue);
                showRestartDialog(r());

                return true;
            });

            marqueePref.I0((pref, newValue) -> {
                AnalyticsLogger.getInstance().logAppSettings(pref.G(), newValue.toString());

                AppPreferences.getInstance().put("KEY_SETTINGS_TEXT_MARQUEE", newValue);
                SettingsStore.getSettings().getUserSettings().setMarquee((Boolean) newValue);

                return true;
            });

            closeAppPref.I0((pref, newValue) -> {
                AnalyticsLogger.getInstance().logAppSettings(pref.G(), newValue.toString());

                // Stored as int because BackPressHandler reads it as a mode: 0 asks first, 1 stops
                // audio and closes.
                AppPreferences.getInstance().put("KEY_SETTINGS_CLOSE_APP", Integer.parseInt((String) newValue));
                SettingsStore.getSettings().getUserSettings().setCloseOnExit((String) newValue);

                return true;
            });

            closeFavoritesPref.I0((pref, newValue) -> {
                AnalyticsLogger.getInstance().logAppSettings(pref.G(), newValue.toString());

                // BackPressHandler reads this with a default of true.
                AppPreferences.getInstance().put("KEY_SETTINGS_CLOSE_APP_FAVORITES", newValue);
                SettingsStore.getSettings().getUserSettings().setCloseFavoritesOpen((Boolean) newValue);

                return true;
            });

            playerAutoplayPref.I0((pref, newValue) -> {
                AnalyticsLogger.getInstance().logAppSettings(pref.G(), newValue.toString());

                AppPreferences.getInstance().put("KEY_SETTINGS_AUTOPLAY_RADIO_PLAYER", newValue);
                SettingsStore.getSettings().getUserSettings().setPlayerAutoplay((Boolean) newValue);

                return true;
            });

            playerWifiOnlyPref.I0((pref, newValue) -> {
                AnalyticsLogger.getInstance().logAppSettings(pref.G(), newValue.toString());

                AppPreferences.getInstance().put("KEY_SETTINGS_PLAY_ONLY_WIFI", Integer.parseInt((String) newValue));
                SettingsStore.getSettings().getUserSettings().setPlayerStartOnlyWifi((String) newValue);

                return true;
            });

            // Logged-in users see their stored choice (default true). For everyone else the switch
            // is on exactly when there is no purchase.
            if (UserSession.getInstance().isLoggedIn()) {
                adsShowPref.V0((boolean) AppPreferences.getInstance().get("KEY_SETTINGS_SHOW_ADS", Boolean.class, true));
            } else {
                adsShowPref.V0(!BillingManager.getInstance().hasPurchase());
            }

            // Only logged-in users can change this. Purchasers get a generic error, others get
            // notifyNotAvailable, and both cases return false.
            adsShowPref.I0((pref, newValue) -> {
                AnalyticsLogger.getInstance().logAppSettings(pref.G(), newValue.toString());

                if (UserSession.getInstance().isLoggedIn()) {
                    AppPreferences.getInstance().put("KEY_SETTINGS_SHOW_ADS", newValue);
                    SettingsStore.getSettings().getUserSettings().setAdsShow((Boolean) newValue);
                    showRestartDialog(r());

                    return true;
                } else if (BillingManager.getInstance().hasPurchase()) {
                    ToastUtils.showShortRes(x(), R.string.error_generic);
                } else {
                    notifyNotAvailable(x());
                }

                return false;
            });

            adsPolicyPref.J0(pref -> {
                AnalyticsLogger.getInstance().logAppSettings(pref.G(), null);

                boolean canAds = AdManager.getInstance().shouldShowAds();

                // Privacy options are shown only while ads are active. Otherwise the click gets a
                // generic error.
                if (!canAds) {
                    ToastUtils.showShortRes(x(), R.string.error_generic);
                } else {
                    AdManager.getInstance().showPrivacyOptions(r(), true);
                    return true;
                }

                return false;
            });

            privacyPolicyPref.J0(pref -> {
                AnalyticsLogger.getInstance().logAppSettings(pref.G(), null);

                Q1(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.player.example/politica-de-privacidad")));

                return true;
            });

            legalPolicyPref.J0(pref -> {
                AnalyticsLogger.getInstance().logAppSettings(pref.G(), null);

                Q1(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.player.example/aviso-legal")));

                return true;
            });

            licensesPref.J0(pref -> {
                AnalyticsLogger.getInstance().logAppSettings(pref.G(), null);

                new b_2(x())
                        .setView(r().getLayoutInflater().inflate(R.layout.dialog_licenses, null))
                        .j(r().getString(R.string.button_ok), null)
                        .o();

                return true;
            });

            // Replaces the user settings in SettingsStore with the values of the preferences found
            // above every time this screen is created.
            SettingsStore.getSettings().setUserSettings(
                    new UserSettings(
                            darkThemePref.e1(),
                            marqueePref.U0(),
                            closeAppPref.e1(),
                            closeFavoritesPref.U0(),
                            playerAutoplayPref.U0(),
                            playerWifiOnlyPref.e1(),
                            internalBrowserPref.U0(),
                            adsShowPref.U0()
                    )
            );
        }
    }
}
