/*
 * Registration point for the receiver of post-button clicks.
 */
package com.cydenix.lib.ui.navigation;

public interface IPostButtonBroadcaster {
    public void setIPostButtonReceiver(IPostButtonReceiver postButton);
}
