package app.ui.items;

/**
 * A full-width label over the channels of one group.
 */
public class GroupHeaderItem implements ListItem {
    private final String label;

    public GroupHeaderItem(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
