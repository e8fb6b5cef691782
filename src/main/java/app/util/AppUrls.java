package app.util;

import app.channels.AppPreferences;

public abstract class AppUrls {

    /**
     * The one setting that sends the app's fixed server addresses to another server: the JVM
     * system property jalnetor.server (e.g. http://127.0.0.1:8080, the backend server stand-in in
     * stubs/server). When set, it replaces the scheme, host and port of each address and keeps
     * the path; unset or empty, every address stays as written.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("jalnetor.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        return server.replaceAll("/+$", "") + url.replaceFirst("^[a-z]+://[^/]+", "");
    }

    /**
     * The isPreview flag does not change the result; each URL getter returns one fixed address,
     * passed through serverUrl.
     */
    public static String getRadioListUrl(boolean isPreview){
        return serverUrl("https://www.radiostream.example/lists/radio.json");
    }

    public static String getAppUpdateUrl(boolean isPreview){
        return serverUrl("https://www.radiostream.example/android/apks/lastversion.json");
    }

    public static String getEpgUrl(boolean isPreview){
        return serverUrl("https://www.radiostream.example/epg/RADIO.json");
    }

    public static void setLastCheckTimestamp(long timestamp){
        AppPreferences.getInstance().put("LAST_CHECK_TIMESTAMP", timestamp);
    }

    /**
     * A timestamp never stored reads as 0, which formatTimestamp turns into "-".
     */
    public static String getLastCheckTimestampString(){
        Long timestamp = AppPreferences.getInstance().get("LAST_CHECK_TIMESTAMP", Long.class, 0L);
        return DateUtils.formatTimestamp(timestamp);
    }

}
