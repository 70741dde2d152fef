/*
 * Registers the listener that the paste key notifies when clicked.
 */
package com.cydenix.lib.ui.home.search_form;

public interface IPasteButtonBroadcaster {
    void setIPasteButtonReceiver(final IPasteButtonReceiver receiver);
}
