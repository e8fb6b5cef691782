/*
 * Groups static Android helpers for dialogs, drawable and bitmap conversion, device and audio
 * checks, external links, pending intents and accent stripping. Dialog choices and the collaborate
 * counter are stored through the shared AppPreferences singleton, so their effects outlast the
 * dialog. showCollaborateDialog is the only caller of the private rate dialog, whose positive
 * button hands navigation to NavigationUtils. Failures to open a link end in a short toast from
 * ToastUtils rather than an exception.
 */
package app.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.channels.AppPreferences;
import app.channels.R;

import java.io.ByteArrayOutputStream;
import java.text.Normalizer;
import java.util.Random;

public abstract class AppUtils {

    public static void showAgreementDialog(final Activity activity, final Context context) {
        AlertDialog.Builder agreementDialog = new AlertDialog.Builder(context);
        agreementDialog.setView(activity.getLayoutInflater()
                .inflate(R.layout.dialog_agreement, null));
        agreementDialog.setPositiveButton(activity.getString(R.string.agreement_accept), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This is the only button, and setCancelable(false) below blocks back and outside
                // taps, so accepting is the only way the user can close the dialog.
                AppPreferences.getInstance().put("KEY_HAS_USED_ACCEPTED_AGREEMENT", true);
            }
        });
        agreementDialog.setCancelable(false);
        AlertDialog alertDialog = agreementDialog.create();
        alertDialog.show();
    }

    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output. The whole encoded
        // image is held in memory.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    public static Drawable tintDrawable(Context context, Drawable drawable) {
        // The wrapped drawable may be a different object from the argument, so callers must use
        // the returned drawable for the tint to show.
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, R.color.icon_tint));
        return drawable;
    }

    private static void showRateDialog(final Activity activity, final Context context) {
        AlertDialog.Builder rateDialog = new AlertDialog.Builder(context);
        rateDialog.setView(activity.getLayoutInflater()
                .inflate(R.layout.dialog_rate, null));
        rateDialog.setPositiveButton(activity.getString(R.string.rate_dialog_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                NavigationUtils.selectNavigationItem(activity, R.id.menuAbout);
            }
        });
        rateDialog.setNegativeButton(activity.getString(R.string.rate_dialog_no), null);
        AlertDialog alertDialog = rateDialog.create();
        alertDialog.show();
    }


    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // The drawable's own bitmap is returned as is, so changing the result also changes the
            // drawable.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Other drawables are rendered at their intrinsic size. Drawables without one report -1,
        // and createBitmap throws for sizes that are not positive.
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(bitmap);
        // The bounds span the whole canvas, so the drawable fills the new bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * True while audio plays, as the audio player does while its radio sounds.
     */
    public static boolean isPlaying(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // isMusicActive reports music playing from any app, not just this one. A missing audio
        // service counts as not playing.
        return audioManager != null && audioManager.isMusicActive();
    }

    public static boolean isTelevision(Context context) {
        final UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    // This method is used to open external links
    public static void openExternalUri(Context context, Uri uri) {
        try {
            Intent linkIntent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK is needed so a non-activity context, such as the application context, can
            // start the activity.
            linkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(linkIntent);
        } catch (Exception e) {
            // Any failure, for example no app able to handle the URI, ends in this toast and is
            // not rethrown.
            ToastUtils.showShortRes(context, R.string.error_open_link);
        }
    }

    public static PendingIntent createActivityPendingIntent(Context context, Intent intent) {
        // From Android 12 (S) a mutability flag is required, so the immutable flag is added there.
        // Request code 0 means repeated calls with an equal intent share one PendingIntent, and
        // UPDATE_CURRENT replaces its extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getActivity(
                    context,
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );
        } else {
            return  PendingIntent.getActivity(
                    context,
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
            );
        }
    }

    /**
     * NFD splits an accented letter into the base letter and a combining mark, and the marks are
     * then removed, so "canción" becomes "cancion". Letters with no decomposition, such as "ø",
     * stay as they are.
     */
    public static String removeAccents(String input) {
        // Normaliza la cadena en una forma que separe los caracteres y acentos
        String normalized = Normalizer.normalize(input, Normalizer.Form.NFD);
        // Elimina los caracteres que son diacríticos (acentos)
        return normalized.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
    }


    public static void showCollaborateDialog(Activity activity, Context context){
        // A missing counter starts at 3.
        int currentCount = (int) AppPreferences.getInstance().get("COLLABORATE_COUNT_KEY", Integer.class, 3);
        // Above 5 the counter resets to 1 and the rate dialog opens. Otherwise it grows by 0 or 1
        // at random. From the default 3, at least three calls must each add 1 (3→4→5→6) before a
        // fourth call shows the dialog. After a reset, at least five increments are needed.
        if (currentCount > 5){
            AppPreferences.getInstance().put("COLLABORATE_COUNT_KEY", 1);
            showRateDialog(activity, context);
        } else {
            Random random = new Random();
            int randomNumber = random.nextInt(2);
            AppPreferences.getInstance().put("COLLABORATE_COUNT_KEY", currentCount + randomNumber);
        }
    }

}
