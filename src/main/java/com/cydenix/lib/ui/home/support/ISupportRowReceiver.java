/*
 * Callbacks through which a broadcaster pushes one row's icon, title and message into a view.
 */
package com.cydenix.lib.ui.home.support;

public interface ISupportRowReceiver {
    public void setISupportRowIconResource(final int iconResource);
    public void setISupportRowMessage(final String message);
    public void setISupportRowTitle(final String title);
}
