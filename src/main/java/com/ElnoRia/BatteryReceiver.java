/*
 * Converts each battery broadcast into a whole percentage for DeviceControl's listener, and
 * ignores the broadcast while no listener is set.
 */
package com.ElnoRia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes each battery broadcast's percentage to the listener registered in DeviceControl.
 */
class BatteryReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// No listener until a theme fragment has registered.
		if (DeviceControl.valueListener != null) {
			int level = intent.getIntExtra("level", 0);
			int scale = intent.getIntExtra("scale", 100);
			// Multiplying before dividing keeps the precision: level 45 of scale 200 gives 4500 /
			// 200 = 22, and any fraction is truncated.
			DeviceControl.valueListener.onValueChanged(level * 100 / scale);
		}
	}
}
