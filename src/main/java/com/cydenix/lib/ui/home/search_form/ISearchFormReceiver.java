/*
 * Callback that receives the query string when the search form fires.
 */
package com.cydenix.lib.ui.home.search_form;

public interface ISearchFormReceiver {
    void onISearchFormReceiverClicked(String query);
}
