/*
 * Registers the listener that the search key notifies when clicked.
 */
package com.cydenix.lib.ui.home.search_form;

public interface ISearchButtonBroadcaster {
    void setISearchButtonReceiver(final ISearchButtonReceiver receiver);
}
