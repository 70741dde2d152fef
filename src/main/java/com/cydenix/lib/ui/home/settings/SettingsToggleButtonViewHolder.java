/*
 * Wraps one container and its two buttons, and runs the shared toggle runnable only when the
 * pressed button names the other container.
 */
package com.cydenix.lib.ui.home.settings;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cydenix.lib.ui.R;

final class SettingsToggleButtonViewHolder implements View.OnClickListener, SettingsToggleConfig
{
    final Runnable onToggle;
    final LinearLayout conatiner;
    final Button left, right;

    /**
     * Throws NullPointerException when container is null or either button is missing;
     * SettingsToggleButton catches this separately for each container.
     */
    SettingsToggleButtonViewHolder(LinearLayout container, Runnable onToggle) throws NullPointerException
    {
        this.onToggle = onToggle;

        conatiner = container;
        left = (Button) container.findViewById(MY_CALLER_ID_BUTTON);
        right = (Button) container.findViewById(EDIT_CALLER_ID_BUTTON);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Example: inside the my-caller-id container, pressing the edit button toggles. Pressing
        // the my-caller-id button does nothing, because that view is already shown.
        int conatiner_id = conatiner.getId(), button_id = v.getId();
        if (conatiner_id == MY_CALLER_ID_CONTAINER)
        {
            if (button_id == EDIT_CALLER_ID_BUTTON)
            {
                onToggle.run();
            }
        }
        else if (conatiner_id == EDIT_CALLER_ID_CONTAINER)
        {
            if (button_id == MY_CALLER_ID_BUTTON)
            {
                onToggle.run();
            }
        }
    }

}
