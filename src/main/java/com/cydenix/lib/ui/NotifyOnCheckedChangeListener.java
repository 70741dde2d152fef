/*
 * Callback that carries only the new checked value after a checked-state change.
 */
package com.cydenix.lib.ui;

public interface NotifyOnCheckedChangeListener {

    public void notifyOnCheckedChanged(final boolean isChecked);

}
