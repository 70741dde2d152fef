/*
 * Registers the listener that the delete key notifies of presses.
 */
package com.cydenix.lib.ui.home.search_form;

public interface IDeleteButtonBroadcaster {
    void setIDeleteButtonReceiver(final IDeleteButtonReceiver receiver);
}
