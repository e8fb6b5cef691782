package app.util;

import app.channels.AppPreferences;

public abstract class AppUrls {

    /**
     * The isPreview flag does not change the result; each URL getter returns one fixed address.
     */
    public static String getRadioListUrl(boolean isPreview){
        String url;
        url = "https://www.radiostream.example/lists/radio.json";
        return url;
    }

    public static String getAppUpdateUrl(boolean isPreview){
        String url;
        url = "https://www.radiostream.example/android/apks/lastversion.json";
        return url;
    }

    public static String getEpgUrl(boolean isPreview){
        String url;
        url = "https://www.radiostream.example/epg/RADIO.json";
        return url;
    }

    public static void setLastCheckTimestamp(long timestamp){
        AppPreferences.getInstance().put("LAST_CHECK_TIMESTAMP", timestamp);
    }

    /**
     * A timestamp never stored reads as 0, which formatTimestamp turns into "-".
     */
    public static String getLastCheckTimestampString(){
        Long timestamp = (Long) AppPreferences.getInstance().get("LAST_CHECK_TIMESTAMP", Long.class, 0L);
        return DateUtils.formatTimestamp(timestamp);
    }

}
