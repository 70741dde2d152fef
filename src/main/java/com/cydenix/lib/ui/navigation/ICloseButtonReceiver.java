/*
 * Callback invoked each time a close button is tapped.
 */
package com.cydenix.lib.ui.navigation;

public interface ICloseButtonReceiver {
    public void onClickedCloseButton();
}
