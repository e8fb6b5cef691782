/*
 * Owns the app's single Volley RequestQueue. initialize(Context) must run before any request is
 * added, since addRequestWithTimeout uses the queue field directly. Every request gets this
 * manager as its tag and a retry policy before it is queued.
 */
package app.channels;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestManager {
    private RequestQueue queue;
    private static RequestManager instance;
    private QueueHolder holder;

    /**
     * Builds the RequestQueue from the context given to initialize.
     */
    private static class QueueHolder {
        private final RequestQueue queue;

        public RequestQueue getQueue() {
            return queue;
        }

        private QueueHolder(Context context) {
            queue = Volley.newRequestQueue(context);
        }
    }

    private RequestManager()
    {
    }

    private synchronized static void createInstance()
    {
        if (instance == null)
        {
            instance = new RequestManager();
        }
    }

    public static RequestManager getInstance()
    {
        if (instance == null) createInstance();
        return instance;
    }

    public void addRequest(Request<?> request)
    {
        addRequestWithTimeout(request, null);
    }

    /**
     * Calling this again replaces the queue, and later requests go to the new one.
     */
    public void initialize(Context context) {
        this.holder = new QueueHolder(context);
        this.queue = this.holder.getQueue();
    }

    /**
     * A null request is ignored. Without a custom timeout the policy is 4000 ms, 2 retries and
     * backoff 2, so Volley's timeout grows 4000 → 12000 → 36000 ms. With a custom timeout there is
     * 1 retry and backoff 1, so a 3000 ms timeout stays at 3000 ms for both attempts.
     */
    public void addRequestWithTimeout(Request<?> request, Integer customTimeoutMs)
    {
        if(request != null){
            request.setTag(this);
            int timeoutMs = (customTimeoutMs != null) ? customTimeoutMs : 4000;
            int maxRetries = (customTimeoutMs != null) ? 1 : 2;
            int backoffMultiplier = (customTimeoutMs != null) ? 1 : 2;

            request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, maxRetries, backoffMultiplier));
            queue.add(request);
        }
    }
}
