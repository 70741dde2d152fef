/*
 * Testing tab with two buttons that wipe locally stored data: one deletes all saved searches, the
 * other deletes caller-ID and phone-contact records through their content providers, each followed
 * by a toast.
 */
package com.cydenix.android;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.elmetia.lib.ui.UiFrameworkActivityTab;
import com.cydenix.lib.api.v1_0.CallerIdModelContentProvider;
import com.cydenix.lib.api.v1_0.PhoneContactModelContentProvider;
import com.cydenix.lib.api.v1_0.SearchModelV10;

public final class UiActivityTabTesting extends UiFrameworkActivityTab implements View.OnClickListener
{
    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            // Search history is removed through the search model rather than the content resolver.
            case R.id.Testing_Clear_Searches:
            {
                SearchModelV10.deleteAll(this);
                Toast.makeText(this,"Cleared Search History!",Toast.LENGTH_LONG).show();
                break;
            }
            case R.id.Testing_Clear_CallerID:
            {
                // Null selection and selection arguments put no row filter on either provider's
                // delete.
                this.getContentResolver().delete(CallerIdModelContentProvider.getUriDelete(this),null,null);
                this.getContentResolver().delete(PhoneContactModelContentProvider.getUri(this), null, null);
                Toast.makeText(this,"Cleared Caller ID & Phone Number History!",Toast.LENGTH_LONG).show();
                break;
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.tab_testing);
        // Only these two ids are wired to this listener; any other id would pass through the
        // switch doing nothing.
        this.findViewById(R.id.Testing_Clear_CallerID).setOnClickListener(this);
        this.findViewById(R.id.Testing_Clear_Searches).setOnClickListener(this);
    }
}
