/*
 * Callback invoked once for each tap on a back button.
 */
package com.cydenix.lib.ui.navigation;

public interface IBackButtonReceiver {
    public void onClickedBackButton();
}
