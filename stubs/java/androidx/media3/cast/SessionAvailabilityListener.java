package androidx.media3.cast;

/**
 * Stand-in for media3-cast's SessionAvailabilityListener (media3-cast, not served).
 */
public interface SessionAvailabilityListener {
    void onCastSessionAvailable();

    void onCastSessionUnavailable();
}
