/*
 * Gson model that gathers everything a user customizes. It holds the settings object, a
 * show-only-favorites flag, the removed TV and radio communities, and the TV and radio channel
 * lists.
 */
package com.jalnetor.player.models.management;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserSettingsContainer {
    private UserSettings userSettings;
    @SerializedName("showOnlyFavorites")
    private boolean showOnlyFavorites = false;
    @SerializedName("tvCommunitiesRemoved")
    private List<String> tvCommunitiesRemoved = new ArrayList<>();
    @SerializedName("radioCommunitiesRemoved")
    private List<String> radioCommunitiesRemoved = new ArrayList<>();
    @SerializedName("tvChannels")
    private List<UserChannel> tvChannels = new ArrayList<>();
    @SerializedName("radioChannels")
    private List<UserChannel> radioChannels = new ArrayList<>();

    /**
     * The getters return the live lists, so adding or removing through them changes this container
     * directly.
     */
    public List<UserChannel> getRadioChannels() {
        return radioChannels;
    }

    public List<String> getRadioCommunitiesRemoved() {
        return radioCommunitiesRemoved;
    }

    public List<UserChannel> getTvChannels() {
        return tvChannels;
    }

    public List<String> getTvCommunitiesRemoved() {
        return tvCommunitiesRemoved;
    }

    public UserSettings getUserSettings() {
        return userSettings;
    }

    public boolean isShowOnlyFavorites() {
        return showOnlyFavorites;
    }

    /**
     * The setters replace the whole list reference, and a null passed in is stored as null.
     */
    public void setRadioChannels(List<UserChannel> radioChannels) {
        this.radioChannels = radioChannels;
    }

    public void setRadioCommunitiesRemoved(List<String> radioCommunitiesRemoved) {
        this.radioCommunitiesRemoved = radioCommunitiesRemoved;
    }

    public void setShowOnlyFavorites(boolean showOnlyFavorites) {
        this.showOnlyFavorites = showOnlyFavorites;
    }

    public void setTvChannels(List<UserChannel> tvChannels) {
        this.tvChannels = tvChannels;
    }

    public void setTvCommunitiesRemoved(List<String> tvCommunitiesRemoved) {
        this.tvCommunitiesRemoved = tvCommunitiesRemoved;
    }

    public void setUserSettings(UserSettings userSettings) {
        this.userSettings = userSettings;
    }
}
