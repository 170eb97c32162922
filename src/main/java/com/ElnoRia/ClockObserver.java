/*
 * Rereads its DigitalClock's 12/24-hour pattern on each change, with callbacks posted to the
 * constructing thread's looper.
 */
package com.ElnoRia;

import android.database.ContentObserver;
import android.os.Handler;

class ClockObserver extends ContentObserver {

	final DigitalClock clock;

	public ClockObserver(DigitalClock clock) {
		super(new Handler());
		this.clock = clock;
	}

	@Override
	public void onChange(boolean selfChange) {
		clock.updateFormat();
	}
}
