package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import app.channels.RequestManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public abstract class NetworkUtils {

    /**
     * Reports true only after a GET to the probe URL succeeds. No active network or any request
     * error reports false. Only the offline answer is given before this method returns.
     */
    public static void checkInternetConnection(Context context, Response.Listener<Boolean> callback) {
        String probeUrl = AppUrls.serverUrl("https://www.google.com/generate_204"); // URL for checking internet

        // Check if the device has an active network connection
        if (!hasActiveConnection(context)) {
            callback.onResponse(false); // No active connection
            return;
        }

        // Create a StringRequest that will make a GET request to the test URL
        StringRequest stringRequest = new StringRequest(Request.Method.GET, probeUrl,
                response -> callback.onResponse(true),
                error -> { callback.onResponse(false); }
        );
        RequestManager.getInstance().addRequest(stringRequest);
    }

    // Method to check if the device is connected to Wi-Fi
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // On API 23 and above, a network without capabilities counts as not Wi-Fi. Older
            // versions check the legacy Wi-Fi NetworkInfo instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = connectivityManager.getActiveNetwork(); // Get the active network
                if (network != null) {
                    NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                    return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI); // Check if connected to Wi-Fi
                }
            } else {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI); // Get Wi-Fi network info
                return networkInfo != null && networkInfo.isConnected(); // Check if connected to Wi-Fi
            }
        }
        return false;
    }

    // Helper method to check if there is any active internet connection
    private static boolean hasActiveConnection(Context context) {
        // Uses the legacy active NetworkInfo on every API level, unlike isWifiConnected.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo(); // Get active network info
            return activeNetwork != null && activeNetwork.isConnected(); // Check if connected
        }
        return false;
    }

}
