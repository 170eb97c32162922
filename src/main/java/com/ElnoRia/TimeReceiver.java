/*
 * Redraws the widget through the UpdateService it was built with whenever a time broadcast
 * arrives.
 */
package com.ElnoRia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Redraws the widget through its update service on each time tick, time change and time-zone
 * change.
 */
class TimeReceiver extends BroadcastReceiver {

	final WidgetProvider.UpdateService service;

	TimeReceiver(WidgetProvider.UpdateService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A new Calendar takes the new zone.
		if (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
			service.initFormats();
		}
		// Every action, including a zone change, ends in a redraw.
		service.updateWidget();
	}
}
