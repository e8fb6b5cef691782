/*
 * Gson model of the user's app preferences: dark mode, marquee, what happens on exit, favorites,
 * player autoplay, Wi-Fi-only start, embedded browser and ads. Each field has a getter and a
 * setter with no checks.
 */
package com.jalnetor.player.models.management;

import com.google.gson.annotations.SerializedName;

public class UserSettings {
    /**
     * The JSON keys are snake_case and differ from the field names, so a key must stay exactly as
     * written to read settings that were already saved.
     */
    @SerializedName("dark_mode")
    private String darkMode;
    @SerializedName("marquee")
    private Boolean marquee;
    @SerializedName("close_on_exit")
    private String closeOnExit;
    @SerializedName("close_favorites_open")
    private Boolean closeFavoritesOpen;
    @SerializedName("player_autoplay")
    private Boolean playerAutoplay;
    @SerializedName("player_start_only_wifi")
    private String playerStartOnlyWifi;
    @SerializedName("browser_embed_web")
    private Boolean browserEmbedWeb;
    @SerializedName("ads_show")
    private Boolean adsShow;

    /**
     * Every argument is stored as given, nulls included.
     */
    public UserSettings(String darkMode, Boolean marquee, String closeOnExit, Boolean closeFavoritesOpen, Boolean playerAutoplay, String playerStartOnlyWifi, Boolean browserEmbedWeb, Boolean adsShow) {
        this.darkMode = darkMode;
        this.marquee = marquee;
        this.closeOnExit = closeOnExit;
        this.closeFavoritesOpen = closeFavoritesOpen;
        this.playerAutoplay = playerAutoplay;
        this.playerStartOnlyWifi = playerStartOnlyWifi;
        this.browserEmbedWeb = browserEmbedWeb;
        this.adsShow = adsShow;
    }

    public Boolean getCloseFavoritesOpen() {
        return closeFavoritesOpen;
    }

    public String getCloseOnExit() {
        return closeOnExit;
    }

    public String getDarkMode() {
        return darkMode;
    }

    public Boolean getPlayerAutoplay() {
        return playerAutoplay;
    }

    public String getPlayerStartOnlyWifi() {
        return playerStartOnlyWifi;
    }

    /**
     * The Boolean getters use two prefixes: these three use "is" and the others use "get".
     */
    public Boolean isAdsShow() {
        return adsShow;
    }

    public Boolean isBrowserEmbedWeb() {
        return browserEmbedWeb;
    }

    public Boolean isMarquee() {
        return marquee;
    }

    public void setAdsShow(Boolean adsShow) {
        this.adsShow = adsShow;
    }

    public void setBrowserEmbedWeb(Boolean browserEmbedWeb) {
        this.browserEmbedWeb = browserEmbedWeb;
    }

    public void setCloseFavoritesOpen(Boolean closeFavoritesOpen) {
        this.closeFavoritesOpen = closeFavoritesOpen;
    }

    public void setCloseOnExit(String closeOnExit) {
        this.closeOnExit = closeOnExit;
    }

    public void setDarkMode(String darkMode) {
        this.darkMode = darkMode;
    }

    public void setMarquee(Boolean marquee) {
        this.marquee = marquee;
    }

    public void setPlayerAutoplay(Boolean playerAutoplay) {
        this.playerAutoplay = playerAutoplay;
    }

    public void setPlayerStartOnlyWifi(String playerStartOnlyWifi) {
        this.playerStartOnlyWifi = playerStartOnlyWifi;
    }
}
