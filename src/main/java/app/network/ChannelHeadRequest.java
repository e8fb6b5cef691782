package app.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * A HEAD request that delivers the response headers (the callers read ETag). It is never answered
 * from Volley's cache, so each request reaches the server and calls exactly one listener once.
 */
public class ChannelHeadRequest extends Request<Map<String, String>> {
    private final Response.Listener<Map<String, String>> listener;

    public ChannelHeadRequest(String url, Response.Listener<Map<String, String>> listener, Response.ErrorListener errorListener) {
        super(Method.HEAD, url, errorListener);
        this.listener = listener;
        setShouldCache(false);
    }

    @Override
    protected Response<Map<String, String>> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response.headers, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(Map<String, String> response) {
        listener.onResponse(response);
    }
}
