package app.util;

import android.net.Uri;

import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;

public abstract class RequestFactory {

    /**
     * Builds a media item carrying the MIME type, the URL and metadata titled with requestBody.
     */
    public static MediaItem createRequest(String mimeType, String url, String requestBody) {
        MediaMetadata metadata;
        metadata = new MediaMetadata.Builder().setTitle(requestBody).build();

        MediaItem request =
                new MediaItem.Builder()
                        .setUri(Uri.parse(url).toString())
                        .setMediaMetadata(metadata)
                        .setMimeType(mimeType)
                        .build();
        return request;
    }

}
