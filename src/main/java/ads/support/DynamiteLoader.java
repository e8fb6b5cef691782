/*
 * Loads the "com.google.android.gms.ads.dynamite" module and either returns its Context or passes
 * d(name) of it to creator.zza. Any exception on the way is wrapped as DynamiteLoadException.
 */
package ads.support;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public abstract class DynamiteLoader {
    public static Context getModuleContext(Context context) throws DynamiteLoadException {
        return loadModule(context).b();
    }

    public static Object loadRemoteObject(Context context, String name, ProgressUtils creator) throws DynamiteLoadException {
        try {
            return creator.zza(loadModule(context).d(name));
        } catch (Exception e) {
            throw new DynamiteLoadException(e);
        }
    }

    /**
     * Both public methods go through here, so the module is looked up again on each call.
     */
    private static DynamiteModule loadModule(Context context) throws DynamiteLoadException {
        try {
            return DynamiteModule.e(context, DynamiteModule.b, "com.google.android.gms.ads.dynamite");
        } catch (Exception e) {
            throw new DynamiteLoadException(e);
        }
    }
}
