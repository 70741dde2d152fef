/*
 * Callback fired when the search key is clicked; it takes no arguments.
 */
package com.cydenix.lib.ui.home.search_form;

public interface ISearchButtonReceiver {
    void onISearchButtonReceiverClicked();
}
