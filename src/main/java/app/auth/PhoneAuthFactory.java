/*
 * Gives callers a PhoneAuthClient by building a zzu around the given context.
 */
package app.auth;

import android.content.Context;

import com.google.android.gms.internal.auth_api_phone.zzu;

public abstract class PhoneAuthFactory {

    public static PhoneAuthClient createClient(Context context){
        zzu client = new zzu(context);
        return client;
    }

}
