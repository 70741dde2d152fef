/*
 * Gathers the resource ids of the two containers and their two buttons, so classes that implement
 * it can read them unqualified.
 */
package com.cydenix.lib.ui.home.settings;

import com.cydenix.lib.ui.R;

public interface SettingsToggleConfig
{
    public static final int MY_CALLER_ID_CONTAINER = R.id.Settings_ToggleButton_Container_MyCallerId;
    public static final int EDIT_CALLER_ID_CONTAINER = R.id.Settings_ToggleButton_Container_EditCallerId;
    public static final int MY_CALLER_ID_BUTTON = R.id.Settings_ToggleButton_Button_MyCallerId;
    public static final int EDIT_CALLER_ID_BUTTON = R.id.Settings_ToggleButton_Button_EditCallerId;
}
