package app.epg;

import java.util.ArrayList;
import java.util.List;

/**
 * Where a list of channel cells gets its ad rows: before the first cell and then after every
 * ROWS full rows of span cells, so that each ad row starts a row of the grid.
 */
public final class ChannelPartitioner {
    private static final int ROWS = 4;

    private ChannelPartitioner() {
    }

    /**
     * The indices of the items that an ad row goes before, counted in items without ad rows.
     */
    public static List<Integer> partition(List items, int span) {
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < items.size(); i += ROWS * span) {
            positions.add(i);
        }
        return positions;
    }
}
