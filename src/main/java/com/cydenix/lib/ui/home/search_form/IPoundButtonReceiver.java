/*
 * Callback fired when the pound key is clicked; it takes no arguments.
 */
package com.cydenix.lib.ui.home.search_form;

public interface IPoundButtonReceiver {
    void onIPoundButtonReceiverClicked();
}
