package app.util;

import android.net.Uri;

import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;

public abstract class RequestFactory {

    /**
     * Builds a media item carrying the MIME type, the URL and metadata titled with title.
     */
    public static MediaItem createMediaItem(String mimeType, String url, String title) {
        MediaMetadata metadata = new MediaMetadata.Builder().setTitle(title).build();

        return new MediaItem.Builder()
                        .setUri(Uri.parse(url).toString())
                        .setMediaMetadata(metadata)
                        .setMimeType(mimeType)
                        .build();
    }

}
