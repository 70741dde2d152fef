/*
 * Plain holder for the app settings, whose field defaults match the provider's defaults.
 * findOrCreate and save hand the work to AppSettingsModelContentProvider, which maps these fields
 * to and from its single stored record. Instances come from findOrCreate because the constructor
 * is package-private; setters change only this object until save is called.
 */
package com.cydenix.lib.api.v1_0;

import android.content.Context;

public final class AppSettingsModelV10
{
    /**
     * Returns the stored settings, or a model with defaults when the provider returns no row.
     */
    public static AppSettingsModelV10 findOrCreate(
            final Context context)
    {
        return AppSettingsModelContentProvider.findOrCreate(context);
    }
    
    /**
     * Default used when nothing is stored; the provider uses the same 48.
     */
    private int enableInCallPosition = 48; /* Gravity.TOP */
    
    /**
     * Null means no id is stored; save turns it into a null value, which clears the stored id.
     */
    private UserProfileModelV10.NumberGuruUserId numberGuruUserId = null;
    
    private boolean enableAfterCallUi = true;
    private boolean enableInCallUi = true;
    
    private boolean enablePublishCallsToFacebook = true;
    private boolean enablePublishCallsToNG = true;
    
    
    AppSettingsModelV10()
    {
    }
    
    public int getEnableInCallPosition()
    {
        return this.enableInCallPosition;
    }
    
    public UserProfileModelV10.NumberGuruUserId getNumberGuruUserId()
    {
        return this.numberGuruUserId;
    }
    
    public boolean isEnableAfterCallUi()
    {
        return this.enableAfterCallUi;
    }
    
    public boolean isEnableInCallUi()
    {
        return this.enableInCallUi;
    }
    
    public boolean isEnablePublishCallsToFacebook()
    {
        return enablePublishCallsToFacebook;
    }
    
    public boolean isEnablePublishCallsToNG()
    {
        return enablePublishCallsToNG;
    }
    
    /**
     * Sends every field, not just the changed ones, because the provider resets any missing key to
     * its default.
     */
    public void save(final Context context)
    {
        AppSettingsModelContentProvider.save(context, this);
    }
    
    public void setEnableAfterCallUi(final boolean enableAfterCallUi)
    {
        this.enableAfterCallUi = enableAfterCallUi;
    }
    
    public void setEnableInCallPosition(final int enableInCallPosition)
    {
        this.enableInCallPosition = enableInCallPosition;
    }
    
    public void setEnableInCallUi(final boolean enableInCallUi)
    {
        this.enableInCallUi = enableInCallUi;
    }
    
    public void setEnablePublishCallsToFacebook(
            final boolean enablePublishCallsToFacebook)
    {
        this.enablePublishCallsToFacebook = enablePublishCallsToFacebook;
    }
    
    public void setEnablePublishCallsToNG(final boolean enablePublishCallsToNG)
    {
        this.enablePublishCallsToNG = enablePublishCallsToNG;
    }
    
    public void setNumberGuruUserId(final UserProfileModelV10.NumberGuruUserId numberGuruUserId)
    {
        this.numberGuruUserId = numberGuruUserId;
    }
}
