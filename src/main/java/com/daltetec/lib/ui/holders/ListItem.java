package com.daltetec.lib.ui.holders;

/**
 * Holder object for a ListItem.
 * 
 * This represents a view in the ListView. It contains a reference to the
 * ViewHolder and some other information (metadata).
 */
public final class ListItem {

    /**
     * Starts null after construction and is attached when the row view is built.
     */
    public ViewHolder holder;
    public String label;
    /**
     * The constructor stores both indices as given, without checking their order.
     */
    public int startIndex;
    public int endIndex;

    public ListItem(int startIndex, int endIndex, String label) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.label = label;

    }

}
