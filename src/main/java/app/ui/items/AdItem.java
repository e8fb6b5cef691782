package app.ui.items;

/** A native ad slot between the rows of a list. */
public class AdItem implements ListItem {
}
