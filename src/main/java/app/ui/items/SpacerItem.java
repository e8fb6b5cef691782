package app.ui.items;

/**
 * A full-width slot between the channel rows where ItemAdapter shows a native ad.
 */
public class SpacerItem implements ListItem {
}
