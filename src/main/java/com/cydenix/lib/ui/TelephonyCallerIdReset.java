/*
 * A transparent relay activity that starts an intent on behalf of another component. runActivty
 * saves the intent's target component as an extra, points the intent at this activity and starts
 * it. onCreate restores the saved component, removes the extra, and starts the intent again. The
 * activity finishes in every case, whether or not the relay succeeded.
 */
package com.cydenix.lib.ui;

import android.app.ActivityExt;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.logging.ILogLocal;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.elmetia.lib.ui.LinearLayoutUtils;

public final class TelephonyCallerIdReset extends ActivityExt {
	private static final String INTENT_COMPONENT_NAME = ComponentName.class.getSimpleName();
	
	public static final void runActivty(Context context, Intent intent) {
		// The extra key is the simple class name of ComponentName, and the caller's intent object
		// is changed in place.
		intent.putExtra(INTENT_COMPONENT_NAME, intent.getComponent());
		intent.setComponent(new ComponentName(context, TelephonyCallerIdReset.class));
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LinearLayout bkg = new LinearLayout(this);
		bkg.setBackgroundColor(Color.TRANSPARENT);
		setContentView(bkg, LinearLayoutUtils.fillAll());
		
		final ILogLocal logger = getILogLocal("onCreate");
		
		Intent parseIntent = getIntent();
		
		logger.iLogLocalIntent(parseIntent);
		
		// If the extra is missing, nothing is started: the activity only logs and finishes.
		if (parseIntent != null && parseIntent.hasExtra(INTENT_COMPONENT_NAME)) {
			logger.iLogLocal("Re-broadcasting Intent");
			
			try {
				// Restore the original target component stored by runActivty
				parseIntent.setComponent((ComponentName) parseIntent.getParcelableExtra(INTENT_COMPONENT_NAME));
				parseIntent.removeExtra(INTENT_COMPONENT_NAME);
				startActivity(parseIntent);
			} catch (Exception e) {
				iLogException(e);
			}
		} else {
			logger.iLogLocal("Failed to receive a component name to rebroadcast");
		}
		
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
