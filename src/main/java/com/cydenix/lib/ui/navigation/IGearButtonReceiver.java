/*
 * Callback invoked each time a gear button is tapped.
 */
package com.cydenix.lib.ui.navigation;

public interface IGearButtonReceiver {
    public void onClickedGearButton();
}
