package androidx.media3.cast;

import androidx.media3.common.MediaItem;

import com.google.android.gms.cast.framework.CastContext;

/**
 * Stand-in for media3-cast's CastPlayer (media3-cast, not served), with only the members the app
 * calls. No cast device is ever found, so no session becomes available and a media item set here
 * plays nowhere, as with the real player while no session is connected.
 */
public class CastPlayer {
    private final CastContext castContext;
    private SessionAvailabilityListener sessionAvailabilityListener;

    public CastPlayer(CastContext castContext) {
        this.castContext = castContext;
    }

    public void setSessionAvailabilityListener(SessionAvailabilityListener listener) {
        this.sessionAvailabilityListener = listener;
    }

    public void setMediaItem(MediaItem mediaItem, long startPositionMs) {
    }
}
