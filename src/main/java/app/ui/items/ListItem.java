package app.ui.items;

/**
 * A row of the app's lists: the adapters tell the kinds apart by their class (channel, group
 * header, ad slot, programme, stream).
 */
public interface ListItem {
}
