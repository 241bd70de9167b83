package com.daltetec.lib.helpers;

/**
 * Event actions for tracking; toString returns the label, as ScreenName and ActionLabel do.
 */
public enum EventAction {

    CLICK("Click"),
    DISPLAY("Display"),
    LOADED("Loaded"),
    LONG_PRESS("Long Press"),
    OPENED("Opened"),
    SAVED("Saved");

    /**
     * This text is what Analytics sends. Changing it splits one event across two names in the
     * reports.
     */
    private String label;

    private EventAction(String label)
    {
        this.label = label;
    }

    @Override
    final public String toString()
    {
        return label;
    }

}
