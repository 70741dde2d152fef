/*
 * Callbacks for a long press (delete all) and a short press (delete last).
 */
package com.cydenix.lib.ui.home.search_form;

public interface IDeleteButtonReceiver {
    void onIDeleteButtonReceiverDeleteAll();

    void onIDeleteButtonReceiverDeleteLast();
}
