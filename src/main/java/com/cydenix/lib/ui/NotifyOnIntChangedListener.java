/*
 * Callback that carries a changed int value, passed as a position.
 */
package com.cydenix.lib.ui;

public interface NotifyOnIntChangedListener {

    public void notifyOnIntChanged(final int position);

}
