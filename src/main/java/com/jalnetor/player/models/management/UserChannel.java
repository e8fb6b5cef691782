/*
 * Gson model of one channel in the user's personal list. It holds the channel name, a favorite
 * flag, a hide flag and an integer position.
 */
package com.jalnetor.player.models.management;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("WeakerAccess")
public class UserChannel {
    @SerializedName("channelName")
    private String channelName;
    @SerializedName("favorite")
    private boolean favorite;
    @SerializedName("hide")
    private boolean hide;
    /**
     * The position is stored exactly as given; nothing here checks its range or that it is unique
     * among channels.
     */
    @SerializedName("position")
    private int position;

    public UserChannel(String channelName, boolean favorite, boolean hide, int position) {
        this.channelName = channelName;
        this.favorite = favorite;
        this.hide = hide;
        this.position = position;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getPosition() {
        return position;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isHide() {
        return hide;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
