package app.helpers;

import android.app.Activity;

import com.google.android.gms.cast.framework.CastContext;
import com.jalnetor.player.R;

/**
 * Utilidades para configurar Google Cast.
 */
public abstract class CastHelper {

    /**
     * Establece el identificador de la aplicación receptora de Cast.
     *
     * @param activity actividad desde la que se obtiene el contexto de Cast
     */
    public static void setReceiverApplicationId(Activity activity) {
        // The shared CastContext serves the whole process, so the receiver id set here applies to
        // every Cast session started afterwards.
        final CastContext castContext =
                CastContext.getSharedInstance(activity);

        castContext.setReceiverApplicationId(
                activity.getString(R.string.cast_dialog_title)
        );
    }
}
