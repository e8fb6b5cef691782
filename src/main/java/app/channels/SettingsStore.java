/*
 * Keeps all user settings in one static UserSettingsContainer, loaded from and saved to
 * int_config.jalnetor in the app's files directory with Gson. Each setter changes the container
 * and then saves the whole file at once. Favorites are kept per channel name in separate TV and
 * radio lists. Radio communities are stored as a removed list, so anything not listed counts as
 * enabled. applySettings replaces the container and copies its non-null user settings into
 * AppPreferences.
 */
package app.channels;

import android.content.Context;

import com.google.gson.Gson;

import app.util.ToastUtils;

import com.jalnetor.player.R;
import com.jalnetor.player.models.management.UserChannel;
import com.jalnetor.player.models.management.UserSettings;
import com.jalnetor.player.models.management.UserSettingsContainer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.List;

/**
 * Store class to access user settings and favorites.
 * This class handles loading, saving and modifying user preferences stored in a file.
 */
public abstract class SettingsStore
{
    private static final Gson gson = new Gson();
    /**
     * Starts as an empty container, so the getters work even before loadSettings has run.
     */
    private static UserSettingsContainer settings = new UserSettingsContainer();

    public static UserSettingsContainer getSettings(){
        return settings;
    }

    /** Loads a configuration file from "int_config.jalnetor" */
    public static void loadSettings(Context context) {
        // A missing file, a null result from Gson (an empty file, for example) or any read or
        // parse exception all reset settings to a new empty container. Only the exception case
        // shows a toast.
        File settingsFile = new File(context.getFilesDir(), "int_config.jalnetor");
        if (settingsFile.exists()) {
            try (FileInputStream stream = new FileInputStream(settingsFile);
                 InputStreamReader in = new InputStreamReader(stream, "UTF-8")) {
                settings = gson.fromJson(in, UserSettingsContainer.class);
                if (settings == null) {
                    settings = new UserSettingsContainer();
                }
            } catch (Exception e) {
                ToastUtils.showShortRes(context, R.string.app_default_config_load_error);
                settings = new UserSettingsContainer();
            }
        } else {
            settings = new UserSettingsContainer();
        }
    }

    /**
     * Saves configuration file to "int_config.jalnetor"
     */
    public static void saveSettings(Context context) {

        // Overwrites the whole file with the current container. On failure a toast is shown, and
        // the in-memory settings stay as they were.
        File settingsFile = new File(context.getFilesDir(), "int_config.jalnetor");
        try (FileOutputStream stream = new FileOutputStream(settingsFile);
             OutputStreamWriter out = new OutputStreamWriter(stream, "UTF-8")) {
            gson.toJson(settings, out);
        } catch (Exception e) {
            ToastUtils.showShortRes(context, R.string.app_default_config_save_error);
        }
    }

    /**
     * Matching is exact and case-sensitive on the channel name, and the first entry found wins.
     */
    private static UserChannel findChannel(List<UserChannel> list, String channelName){
        for(UserChannel uc : list)
            if(uc.getChannelName().equals(channelName))
                return uc;

        return null;
    }

    public static boolean isShowOnlyFavorites(){

        return settings.isShowOnlyFavorites();
    }

    public static void setShowOnlyFavorites(Context context, boolean enabled){
        settings.setShowOnlyFavorites(enabled);
        saveSettings(context);
    }

    /**
     * A community counts as enabled unless its name appears in the removed list, so a community
     * never seen before is enabled.
     */
    public static boolean isRadioCommunityEnabled(String radioCommunity){

        List<String> radioRemoved = settings.getRadioCommunitiesRemoved();
        return !radioRemoved.contains(radioCommunity);
    }

    public static void setRadioCommunityEnabled(Context context, String radioCommunity, boolean enabled){

        List<String> radioRemoved = settings.getRadioCommunitiesRemoved();

        // Enabling removes one occurrence of the name. Disabling adds the name only if it is
        // absent, which keeps the list free of duplicates.
        if(enabled)
            radioRemoved.remove(radioCommunity);
        else if(!radioRemoved.contains(radioCommunity))
            radioRemoved.add(radioCommunity);

        saveSettings(context);
    }

    public static boolean isRadioChannelFavorite(String radioChannelName){
        List<UserChannel> radioChannels = settings.getRadioChannels();

        UserChannel currentChannel = findChannel(radioChannels, radioChannelName);

        return currentChannel != null && currentChannel.isFavorite();
    }

    /**
     * If the name has no entry yet, a new one is appended with the given favorite flag, so even
     * un-favoriting an unknown channel stores an entry. Favorite checks then find it by name.
     */
    public static void setRadioChannelFavorite(Context context, String radioChannelName, boolean enabled){
        List<UserChannel> radioChannels = settings.getRadioChannels();

        UserChannel currentChannel = findChannel(radioChannels, radioChannelName);
        if(currentChannel != null) {
            currentChannel.setFavorite(enabled);
        }
        else
            radioChannels.add(new UserChannel(radioChannelName, enabled, false, -1));

        saveSettings(context);
    }

    public static boolean isTvChannelFavorite(String tvChannelName){
        List<UserChannel> tvChannels = settings.getTvChannels();

        UserChannel currentChannel = findChannel(tvChannels, tvChannelName);

        return currentChannel != null && currentChannel.isFavorite();
    }

    /**
     * Works like the radio version but on the TV list. The change is saved to the file straight
     * away.
     */
    public static void setTvChannelFavorite(Context context, String tvChannelName, boolean enabled){
        List<UserChannel> tvChannels = settings.getTvChannels();

        UserChannel currentChannel = findChannel(tvChannels, tvChannelName);
        if(currentChannel != null) {
            currentChannel.setFavorite(enabled);
        }
        else
            tvChannels.add(new UserChannel(tvChannelName, enabled, false, -1));

        saveSettings(context);
    }

    /**
     * The new container is not saved to the file here. Dark mode, close-on-exit and Wi-Fi-only are
     * stored as strings and parsed to ints. A non-numeric value throws NumberFormatException after
     * the preferences before it have already been written.
     */
    public static void applySettings(UserSettingsContainer container){

        settings = container;

        UserSettings userSettings = settings.getUserSettings();
        if(userSettings != null){
            if(userSettings.getDarkMode() != null)
                AppPreferences.getInstance().put("KEY_SETTINGS_DARK_MODE_V2", Integer.parseInt(userSettings.getDarkMode()));
            if(userSettings.isMarquee() != null)
                AppPreferences.getInstance().put("KEY_SETTINGS_TEXT_MARQUEE", userSettings.isMarquee());
            if(userSettings.getCloseOnExit() != null)
                AppPreferences.getInstance().put("KEY_SETTINGS_CLOSE_APP", Integer.parseInt(userSettings.getCloseOnExit()));
            if(userSettings.getCloseFavoritesOpen() != null)
                AppPreferences.getInstance().put("KEY_SETTINGS_CLOSE_APP_FAVORITES", userSettings.getCloseFavoritesOpen());
            if(userSettings.getPlayerAutoplay() != null)
                AppPreferences.getInstance().put("KEY_SETTINGS_AUTOPLAY_RADIO_PLAYER", userSettings.getPlayerAutoplay());
            if(userSettings.getPlayerStartOnlyWifi() != null)
                AppPreferences.getInstance().put("KEY_SETTINGS_PLAY_ONLY_WIFI", Integer.parseInt(userSettings.getPlayerStartOnlyWifi()));
            if(userSettings.isBrowserEmbedWeb() != null)
                AppPreferences.getInstance().put("KEY_SETTINGS_INTERNAL_BROWSER", userSettings.isBrowserEmbedWeb());
            if(userSettings.isAdsShow() != null) {
                AppPreferences.getInstance().put("KEY_SETTINGS_SHOW_ADS", userSettings.isAdsShow());
            }
        }
    }
}
