/*
 * Plain holder for one track-selection override: a track type, a group identifier and the chosen
 * track indices within that group.
 */
package com.jalnetor.player.exoplayer;

import java.util.List;

public class TrackSelectionOverrideDto {
    public int type;
    public String groupId;
    public List<Integer> trackIndices;

    public TrackSelectionOverrideDto(int type, String groupId, List<Integer> trackIndices) {
        this.type = type;
        this.groupId = groupId;
        this.trackIndices = trackIndices;
    }
}
