/*
 * Runnable that performs one ad load off the caller's stack. The context, ad unit id, request and
 * callback are captured at construction. When run, a zzbmj is created from the context and ad unit
 * id and given the built request and the callback. An IllegalStateException from that call goes to
 * zzbuh under the label InterstitialAd.load and does not escape run.
 */
package ads;

import adcore.AdLoadRequest;

import android.content.Context;

import com.google.android.gms.internal.ads.zzbmj;
import com.google.android.gms.internal.ads.zzbuh;

public final class InterstitialLoadTask implements Runnable {
    public final Context context;
    public final BaseAdLoader callback;
    public final String adUnitId;
    public final AdLoadRequest request;

    public InterstitialLoadTask(Context context, String adUnitId, AdLoadRequest request, BaseAdLoader callback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.request = request;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Context context = this.context;
        String adUnitId = this.adUnitId;
        AdLoadRequest request = this.request;
        BaseAdLoader callback = this.callback;
        try {
            new zzbmj(context, adUnitId).zza(request.build(), callback);
        } catch (IllegalStateException e) {
            zzbuh.zza(context).zzh(e, "InterstitialAd.load");
        }
    }
}
