package com.google.android.gms.cast.framework;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;

/**
 * Stand-in for the Cast framework's CastButtonFactory (play-services-cast-framework, not served).
 * It points the served MediaRouteButton at cast devices; as no cast device is ever found, the
 * button finds no route.
 */
public final class CastButtonFactory {
    private CastButtonFactory() {
    }

    public static void setUpMediaRouteButton(Context context, MediaRouteButton mediaRouteButton) {
        String category = CastContext.getSharedInstance(context).getCategory();
        mediaRouteButton.setRouteSelector(new MediaRouteSelector.Builder().addControlCategory(category).build());
    }
}
