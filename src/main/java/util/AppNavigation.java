package util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.jalnetor.player.MainActivity;
import com.jalnetor.player.R;
import com.jalnetor.player.services.AudioPlayerService;

/** Where a screen goes when it has nothing to show or is left. */
public abstract class AppNavigation {

    /** Opens the main screen in place of this one. */
    public static void goToHome(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Back on the last screen of the task: exit stops the radio and closes the app, otherwise the
     * main screen opens.
     */
    public static void showExitDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.detail_exit_title)
                .setMessage(R.string.detail_exit_message)
                .setPositiveButton(R.string.action_yes, (dialog, which) -> {
                    activity.stopService(new Intent(activity, AudioPlayerService.class));
                    activity.finishAffinity();
                })
                .setNegativeButton(R.string.action_not, (dialog, which) -> goToHome(activity))
                .show();
    }

    /** The app's page in the system settings, where a denied permission can be granted. */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
