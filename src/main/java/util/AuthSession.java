package util;

import android.app.Activity;
import android.content.Intent;

import com.jalnetor.player.MyApplication;
import com.jalnetor.player.SplashScreenActivity;

public abstract class AuthSession {

    /**
     * Closes the app: every screen of its task is finished and the task removed.
     */
    public static void finishApp(Activity activity) {
        activity.finishAndRemoveTask();
    }

    /**
     * Starts the app again from its launcher screen (the splash, which runs the startup checks) in
     * a new, cleared task, and finishes the current screen. The stored night mode is applied as a
     * new start of the application applies it.
     */
    public static void restartApp(Activity activity) {
        MyApplication.applyNightMode(activity);
        Intent intent = new Intent(activity, SplashScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
