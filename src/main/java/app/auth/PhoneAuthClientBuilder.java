/*
 * Builds the Play services client for this API. buildClient ignores the options argument and
 * passes the context, looper, client settings and both connection callbacks into a new zzv, which
 * it returns as an Api.Client.
 */
package app.auth;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.internal.auth_api_phone.zzv;

final class PhoneAuthClientBuilder extends Api.AbstractClientBuilder {

    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        return (Api.Client) ((new zzv((Context) context, (Looper) looper, (ClientSettings) clientSettings, (ConnectionCallbacks) connectionCallbacks, (OnConnectionFailedListener) connectionFailedListener)));
    }

}
