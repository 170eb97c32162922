/*
 * Rereads its CustomDigitalClock's 12/24-hour pattern on each change, with callbacks posted to the
 * constructing thread's looper.
 */
package com.ElnoRia;

import android.database.ContentObserver;
import android.os.Handler;

class CustomClockObserver extends ContentObserver {

	final CustomDigitalClock clock;

	public CustomClockObserver(CustomDigitalClock clock) {
		super(new Handler());
		this.clock = clock;
	}

	@Override
	public void onChange(boolean selfChange) {
		clock.updateFormat();
	}
}
