/*
 * Callback fired when the star key is clicked; it takes no arguments.
 */
package com.cydenix.lib.ui.home.search_form;

public interface IStarButtonReceiver {
    void onIStarButtonReceiverClicked();
}
