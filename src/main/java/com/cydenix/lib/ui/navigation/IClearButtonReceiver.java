/*
 * Callback invoked each time the clear button is tapped.
 */
package com.cydenix.lib.ui.navigation;

public interface IClearButtonReceiver {
    public void onClickedClearButton();
}
