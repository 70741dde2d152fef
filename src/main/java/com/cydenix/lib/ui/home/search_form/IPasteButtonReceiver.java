/*
 * Callback fired when the paste key is clicked; it takes no arguments.
 */
package com.cydenix.lib.ui.home.search_form;

public interface IPasteButtonReceiver {
    void onIPasteButtonReceiverClicked();
}
