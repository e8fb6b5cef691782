package app.util;

import android.net.Uri;

import i0.w_2;
import i0.y_2;

public abstract class RequestFactory {

    /**
     * Builds a media request carrying the id, the URL and a configuration built from requestBody.
     */
    public static w_2 createRequest(String mediaId, String url, String requestBody) {
        y_2 drmConfig;
        drmConfig = new y_2.b_2().p0(requestBody).J();

        w_2 request =
                new w_2.c_2()
                        .j(Uri.parse(url).toString())
                        .e(drmConfig)
                        .f(mediaId)
                        .a();
        return request;
    }

}
