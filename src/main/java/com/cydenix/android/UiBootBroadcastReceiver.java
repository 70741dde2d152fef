/*
 * Schedules the app's background services each time this receiver gets a broadcast. It loads or
 * creates the settings, decides whether caller ID is enabled, then creates an AlarmManagerBuilder
 * for each of five services in turn and starts or cancels its alarm. The analytics service is
 * always started at once. The other services start at once only if startServices(true) was called
 * before the broadcast arrives. When caller ID is off, the toast service and the telephony
 * broadcast service have their alarms cancelled and are stopped.
 */
package com.cydenix.android;

import android.app.AlarmManagerBuilder;
import android.content.Context;
import android.content.Intent;
import android.logging.LogAnalyticsService;

import com.elmetia.lib.ui.UiFrameworkBroadcastReceiver;
import com.cydenix.lib.api.v1_0.AppSettingsModelV10;
import com.cydenix.lib.api.v1_0.PhoneContactModelHttpService;
import com.cydenix.lib.api.web.WebPostModelHttpService;
import com.cydenix.lib.ui.TelephonyCallerIdToastService;

public final class UiBootBroadcastReceiver extends UiFrameworkBroadcastReceiver {
	/**
	 * Defaults to false in the constructor, so a receiver built by the system only arms alarms for
	 * the later services and does not start them.
	 */
	private boolean startServices;
	
	public UiBootBroadcastReceiver() {
		startServices = false;
	}
	
	@Override
	public void onReceiveBroadcast(Context context, Intent intent) throws Exception {
		AppSettingsModelV10 settings = AppSettingsModelV10.findOrCreate(context);
		
		// Both conditions must hold: a null user id turns caller ID off even when the in-call UI
		// setting is enabled.
		final boolean isCallerIdEnabled = settings.getNumberGuruUserId() != null && settings.isEnableInCallUi();
				
		AlarmManagerBuilder builder = AlarmManagerBuilder.create(context, LogAnalyticsService.class);
		builder.setElapsedHours(true, 3);
		builder.alarmStart();
		// Unlike the services below, this one is started without checking startServices.
		builder.startService();
		
		builder = AlarmManagerBuilder.create(context, PhoneContactModelHttpService.class);
		builder.setElapsedDay(true);
		builder.alarmStart();
		if ( startServices )
			builder.startService();
		
		builder = AlarmManagerBuilder.create(context, WebPostModelHttpService.class);
		// 20 minutes while caller ID is on, otherwise a daily interval.
		if ( isCallerIdEnabled )
			builder.setElapsedMinutes(true, 20);
		else
			builder.setElapsedDay(true);
		builder.alarmStart();
		if ( startServices )
			builder.startService();
		
		builder = AlarmManagerBuilder.create(context, TelephonyCallerIdToastService.class);
		builder.setElapsedMinutes(true, 15);
		// The same start-or-cancel pattern is repeated below for the telephony broadcast service,
		// so both caller ID services stay in step.
		if ( isCallerIdEnabled ) {
			builder.alarmStart();
			if ( startServices )
				builder.startService();
		} else {
			builder.alarmCancel();
			builder.stopService();
		}
			
		builder = AlarmManagerBuilder.create(context, UiCallerIdModelTelephonyBroadcastService.class);
		builder.setElapsedMinutes(true, 15);
		if ( isCallerIdEnabled ) {
			builder.alarmStart();
			if ( startServices )
				builder.startService();
		} else {
			builder.alarmCancel();
			builder.stopService();
		}
	}
	
	/**
	 * Returns this so the call can be chained before the broadcast is handled; the return type is
	 * the base receiver class.
	 */
	public UiFrameworkBroadcastReceiver startServices(boolean startServices) {
		this.startServices = startServices;
		return this;
	}
}
