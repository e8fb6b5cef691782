/*
 * Shows toasts from any thread. Every public method resolves its text and duration and ends in
 * postToastOnMainThread, which posts the work to the main looper. The static toast field holds the
 * last toast shown, so a later call with cancelPrev can cancel it first. The field is read and
 * written only inside the posted runnables, so all access happens on the main thread.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public abstract class ToastUtils {

    private static Toast toast;

    public static void showShortRes(Context context, int resId) {
        showRes(context, resId, false);
    }

    public static void showRes(Context context, int resId, boolean cancelPrev) {
        if (context != null) {
            // The string resource is resolved on the calling thread before anything is posted.
            showToast(context, context.getString(resId), cancelPrev);
        }
    }

    /**
     * Muestra un mensaje temporal en pantalla.
     *
     * @param context el contexto de la aplicación donde se mostrará el mensaje.
     * @param text el texto del mensaje a mostrar.
     */
    public static void showShort(Context context, String text) {
        showToast(context, text, false);
    }

    public static void showToast(Context context, String text, boolean cancelPrev) {
        showToastInternal(context, text, Toast.LENGTH_SHORT, cancelPrev);
    }

    public static void showLong(Context context, String text) {
        // showLong always cancels the previous toast, while showShort and showShortRes never do.
        showWithDuration(context, text, true);
    }

    public static void showWithDuration(Context context, String text, boolean cancelPrev) {
        showToastInternal(context, text, Toast.LENGTH_LONG, cancelPrev);
    }

    private static void showToastInternal(Context context, String text, int duration, boolean cancelPrev) {
        if (context == null) return;
        postToastOnMainThread(context, text, duration, cancelPrev);
    }

    private static void postToastOnMainThread(Context context, String text, int duration, boolean cancelPrev) {
        // Validaciones simples
        if (context == null || text == null) return;

        Looper mainLooper = Looper.getMainLooper();
        // If the main looper is missing, the toast is dropped silently.
        if (mainLooper == null) return;

        new Handler(mainLooper).post(() -> {
            if (cancelPrev && toast != null) {
                toast.cancel();
            }
            // The toast is built from the application context rather than the caller's context.
            toast = Toast.makeText(context.getApplicationContext(), text, duration);
            toast.show();
        });
    }

}
