/*
 * Callback invoked each time the logo button is tapped.
 */
package com.cydenix.lib.ui.navigation;

public interface ILogoButtonReceiver {
    public void onClickedLogoButton();
}
