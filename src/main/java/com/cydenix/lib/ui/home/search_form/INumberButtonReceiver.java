/*
 * Callback that receives the clicked key's digit as an int.
 */
package com.cydenix.lib.ui.home.search_form;

public interface INumberButtonReceiver {
    void onINumberButtonReceiverClicked(final int number);
}
