/*
 * Fetches the update manifest from AppUrls.getAppUpdateUrl and reports a VersionCheckResult to the
 * callback. The response must hold an appInfo object, whose keys name the supported versions, and
 * a lastversion string. The built-in current version is checked for support first and then
 * compared with the latest. A main-thread timer with the same 3000 ms as the request reports
 * CHECK_FAILED and cancels the request if nothing has been delivered, so the callback gets an
 * answer even when the network never replies.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.channels.RequestManager;

import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class VersionChecker {

    /**
     * A missing key or wrong type raises JSONException, which is reported as
     * VERSION_NOT_SUPPORTED, not CHECK_FAILED.
     */
    private static void handleVersionResponse(JSONObject response, VersionCheckCallback callback){
        try {
            JSONObject appInfo = response.getJSONObject("appInfo");
            // Support is checked first, so an unsupported version never gets an update result.
            if (!isVersionSupported("v2025.11.1", appInfo)) {
                callback.onResult(VersionCheckResult.VERSION_NOT_SUPPORTED);
                return;
            }
            // This literal must match the one passed to isVersionSupported above, so both must
            // change together.
            String currentVersion = "v2025.11.1";
            String lastVersion = response.getString("lastversion");
            if (isUpdateAvailable(currentVersion, lastVersion)){
                callback.onResult(VersionCheckResult.UPDATE_AVAILABLE);
            } else {
                callback.onResult(VersionCheckResult.USING_LAST_VERSION);
            }
        } catch (JSONException e) {
            callback.onResult(VersionCheckResult.VERSION_NOT_SUPPORTED);
            e.printStackTrace();
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            // A latest version that cannot be compared leaves the check without a result.
            callback.onResult(VersionCheckResult.CHECK_FAILED);
        }
    }

    public static void checkAppVersion(boolean isPreview, VersionCheckCallback callback) {
        String url = AppUrls.getAppUpdateUrl(isPreview);
        final int TIMEOUT_MS = 3000;
        // Method 0 is Volley's GET, and the null body sends no JSON.
        JsonObjectRequest request = new JsonObjectRequest(0, url, null,
                response -> {
                    String TAG = "checkAppInfo";
                    String LOG_OK = "Response OK";
                    Log.i(TAG, LOG_OK + " - " + url);
                    handleVersionResponse(response, callback);
                },
                error -> {
                    String TAG = "checkAppVersion";
                    Log.e(TAG, "Error while accessing to URL " + url);
                    callback.onResult(VersionCheckResult.CHECK_FAILED);
                });
        RequestManager.getInstance().addRequestWithTimeout(request, TIMEOUT_MS);
        // Se salta el temporizador y llama al callback aunque no haya respuesta
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // In Volley, both a success and an error mark the request as delivered, so the
            // callback has already run.
            if (request.hasHadResponseDelivered()){
                return;
            } else {
                if (!request.isCanceled()) {
                    // A cancelled request does not deliver a late response, so the request side
                    // cannot call the callback again after this.
                    request.cancel(); // Cancelar la petición si no se ha completado
                }
                callback.onResult(VersionCheckResult.CHECK_FAILED);
            }
        }, TIMEOUT_MS);
    }

    /**
     * Compares major, minor, then patch as integers. A "b" suffix on the current patch makes it
     * older than the plain release, e.g. v1.2.3b1 against v1.2.3 gives true, while v1.2.3 against
     * itself gives false. Fewer than three parts, or non-numeric parts, throw exceptions that
     * handleVersionResponse reports as CHECK_FAILED.
     */
    private static boolean isUpdateAvailable(String currentVersion, String lastVersion){
        // replace removes every "v". With current "v2025.11.1" and latest "v2025.12.0", the majors
        // tie and minor 11 is below 12, so the result is true.
        String[] lastVersionParts = lastVersion.replace("v", "").split("\\.");
        String[] currentParts = currentVersion.replace("v", "").split("\\.");
        if (Integer.parseInt(currentParts[0]) < Integer.parseInt(lastVersionParts[0])) {
            return true;
        } else if ((Integer.parseInt(currentParts[0]) > Integer.parseInt(lastVersionParts[0]))) {
            return false;
        }
        if (Integer.parseInt(currentParts[1]) < Integer.parseInt(lastVersionParts[1])) {
            return true;
        } else if ((Integer.parseInt(currentParts[1]) > Integer.parseInt(lastVersionParts[1]))) {
            return false;
        }
        // Only the current patch is split on "b" ("3b1" gives ["3", "1"]). A "b" in the latest
        // patch makes parseInt throw NumberFormatException.
        String[] currentPatchParts = currentParts[2].split("b");
        if (Integer.parseInt(currentPatchParts[0]) < Integer.parseInt(lastVersionParts[2])) {
            return true;
        } else if ((Integer.parseInt(currentPatchParts[0]) > Integer.parseInt(lastVersionParts[2]))) {
            return false;
        }
        return currentPatchParts.length > 1;
    }

    /**
     * Keys are matched as substrings of the current version, so "v2025" or "2025.11" both accept
     * "v2025.11.1". Values are ignored, and an empty appInfo supports no version.
     */
    private static boolean isVersionSupported(String currentVersion, JSONObject appInfo){
        Iterator<String> keys = appInfo.keys();
        while(keys.hasNext()) {
            String key = keys.next();
            if (currentVersion.contains(key)) {
                return true;
            }
        }
        return false;
    }

    public interface VersionCheckCallback {
        void onResult(VersionCheckResult result);
    }

    public enum VersionCheckResult {
        UPDATE_AVAILABLE,
        USING_LAST_VERSION,
        VERSION_NOT_SUPPORTED,
        CHECK_FAILED
    }

}
