/*
 * Decides what the back key does on the main screen. The preferences fragment gets the first
 * chance to handle it. If nothing is playing, the activity simply finishes. Otherwise the stored
 * close mode decides whether to stop the audio service and end the app, ask first, or just leave.
 * Settings are read from AppPreferences on every press, so changes made in the settings screen
 * apply at once.
 */
package com.jalnetor.player;

import android.content.Intent;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;

import com.jalnetor.player.services.AudioPlayerService;

import app.channels.AppPreferences;
import epg.Preferences;
import app.util.AppUtils;
import util.AuthSession;

class BackPressHandler extends OnBackPressedCallback {
    /**
     * Activity whose fragments are inspected and which is finished or closed.
     */
    final MainActivity activity;

    BackPressHandler(MainActivity activity, boolean enabled) {
        super(enabled);

        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        Boolean closeAppFav = AppPreferences.getInstance().get("KEY_SETTINGS_CLOSE_APP_FAVORITES", Boolean.class, true);
        // The preferences fragment only gets first say while this setting is on, which is the
        // default; with it off, back goes straight to the playback checks.
        if (closeAppFav) {
            Preferences preferences = (Preferences) activity.getSupportFragmentManager().findFragmentByTag(Preferences.TAG);
            if (preferences != null && preferences.canHandleBack()) {
                preferences.handleBack();
                return;
            }
        }

        // The playback check and the audio service must both be idle for a plain finish. If either
        // one is running, the close mode decides.
        if (!AppUtils.isPlaying(activity.getApplicationContext()) && !AudioPlayerService.isRunning()) {
            activity.finish();
            return;
        }

        // Obtenemos el modo de cerrar el programa
        int closeAppMode = AppPreferences.getInstance().get("KEY_SETTINGS_CLOSE_APP", Integer.class, 0);

        // Mode 1 closes without asking and mode 0 asks. Any other stored value finishes only the
        // activity and leaves the service running.
        if (closeAppMode == 1) {
            activity.stopService(new Intent(activity, AudioPlayerService.class));
            AuthSession.finishApp(activity);
        } else if (closeAppMode == 0) {
            new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.dialog_close_app_title))
                    .setMessage(activity.getString(R.string.dialog_close_app_message))
                    .setPositiveButton(activity.getString(R.string.button_yes), (dialog, which) -> {
                        activity.stopService(new Intent(activity, AudioPlayerService.class));
                        AuthSession.finishApp(activity);
                    })
                    .setNegativeButton(activity.getString(R.string.button_no), (dialog, which) -> {
                        // Declining finishes the activity only if nothing is playing by then;
                        // otherwise the dialog just closes.
                        if (!AppUtils.isPlaying(activity.getApplicationContext())) {
                            activity.finish();
                        }
                    })
                    .show();
        } else {
            activity.finish();
        }
    }
}
