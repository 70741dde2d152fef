/*
 * Registers the listener that the search form notifies with a query.
 */
package com.cydenix.lib.ui.home.search_form;

public interface ISearchFormBroadcaster {
    void setISearchFormReceiver(final ISearchFormReceiver receiver);
}
