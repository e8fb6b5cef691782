package app.channels;

import android.content.Context;

public class RequestManager {
    private d2.o_2 queue;
    private static RequestManager instance;
    private QueueHolder holder;

    private static class QueueHolder {
        private final d2.o_2 queue;

        public d2.o_2 getQueue() {
            return queue;
        }

        private QueueHolder(Context context) {
            queue = e2.o_2.a(context);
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

    public void addRequest(d2.n_2 request)
    {
        addRequestWithTimeout(request, null);
    }

    /**
     * Must run before any request is added, because until then queue is null.
     */
    public void initialize(Context context) {
        this.holder = new QueueHolder(context);
        this.queue = this.holder.getQueue();
    }

    public void addRequestWithTimeout(d2.n_2 request, Integer customTimeoutMs)
    {
        // A null request is ignored.
        if(request != null){
            request.e0(this);
            // The defaults are a 4000 ms timeout, 2 retries and multiplier 2. A custom timeout
            // uses 1 retry and multiplier 1.
            int timeoutMs = (customTimeoutMs != null) ? customTimeoutMs : 4000;
            int maxRetries = (customTimeoutMs != null) ? 1 : 2;
            int backoffMultiplier = (customTimeoutMs != null) ? 1 : 2;

            request.c0(new d2.e_2(timeoutMs, maxRetries, backoffMultiplier));
            queue.a(request);
        }
    }
}
