/*
 * Callback invoked when a post button is tapped.
 */
package com.cydenix.lib.ui.navigation;

public interface IPostButtonReceiver {
    public void onClickedPostButton();
}
