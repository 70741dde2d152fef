/*
 * Shows one of two inflated containers, one for the user's own caller ID and one for editing it,
 * and swaps which one is visible. The constructor inflates the layout and builds a view holder for
 * each container. Both holders share the same onToggle runnable, so a click in either holder, or a
 * call to showStateEditCallerId or showStateMyCallerId, flips visibility through that one path.
 * The state field always matches the container that is currently shown.
 */
package com.cydenix.lib.ui.home.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.elmetia.lib.ui.LinearLayoutUtils;
import com.cydenix.lib.ui.R;

public final class SettingsToggleButton extends LinearLayout implements SettingsToggleConfig
{
    /**
     * Each value names one of the two containers; my_caller_id is the start value because the
     * constructor leaves that container visible.
     */
    private static enum TOGGLE_STATE
    {
        edit_caller_id,
        my_caller_id
    }

    private final Runnable onToggle;
    private final LinearLayout root;
    private final SettingsToggleButtonViewHolder containerMyCallerId, containerEditCallerId;
    /**
     * Names the container being left. onToggle shows the other one, then names that one here.
     */
    private TOGGLE_STATE state;

    public SettingsToggleButton(Context context)
    {
        this(context, null);
    }

    public SettingsToggleButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Starts at my_caller_id because the steps below show the my-caller-id container and hide
        // the edit one.
        state = TOGGLE_STATE.my_caller_id;
        // Inflated without a parent, then attached to this layout with full-width layout params on
        // the next line.
        root = (LinearLayout) View.inflate(context, R.layout.com_cydenix_lib_ui_home_settings_toggle_button, null);
        addView(root, LinearLayoutUtils.fillWidth());

        onToggle = new Runnable()
        {

            // Flips away from whichever container state names. From edit_caller_id it shows
            // my-caller-id; from anything else it shows edit. The container fields it reads are
            // assigned later in this constructor, which works because the runnable only runs once
            // a click or show call arrives after construction.
            @Override public void run()
            {
                if (TOGGLE_STATE.edit_caller_id == state)
                {
                    containerMyCallerId.conatiner.setVisibility(VISIBLE);
                    containerEditCallerId.conatiner.setVisibility(GONE);
                    state = TOGGLE_STATE.my_caller_id;
                }
                else
                {
                    containerMyCallerId.conatiner.setVisibility(GONE);
                    containerEditCallerId.conatiner.setVisibility(VISIBLE);
                    state = TOGGLE_STATE.edit_caller_id;
                }
            }

        };

        LinearLayout temp;
        SettingsToggleButtonViewHolder viewHolder = null;
        // If the container is missing, the holder constructor throws NullPointerException, the
        // trace is printed, and containerMyCallerId is left null.
        try
        {
            temp = (LinearLayout) root.findViewById(MY_CALLER_ID_CONTAINER);
            viewHolder = new SettingsToggleButtonViewHolder(temp, onToggle);
            viewHolder.conatiner.setVisibility(VISIBLE);
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
        containerMyCallerId = viewHolder;

        viewHolder = null;
        // Same lookup for the edit container, which starts hidden so only one container shows at a
        // time.
        try
        {
            temp = (LinearLayout) root.findViewById(EDIT_CALLER_ID_CONTAINER);
            viewHolder = new SettingsToggleButtonViewHolder(temp, onToggle);
            viewHolder.conatiner.setVisibility(GONE);
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
        containerEditCallerId = viewHolder;
    }

    /**
     * Sets state to my_caller_id first, so onToggle always lands on the edit container, whatever
     * was showing before.
     */
    public void showStateEditCallerId()
    {
        state = TOGGLE_STATE.my_caller_id;
        onToggle.run();
    }

    /**
     * Mirror of showStateEditCallerId: forcing edit_caller_id first makes onToggle always land on
     * the my-caller-id container.
     */
    public void showStateMyCallerId()
    {
        state = TOGGLE_STATE.edit_caller_id;
        onToggle.run();
    }
}
