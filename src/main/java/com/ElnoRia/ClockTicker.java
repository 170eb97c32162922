/*
 * Per-second tick for DigitalClock: while the view is attached, it shows the current time in the
 * view's pattern and then reposts itself.
 */
package com.ElnoRia;

import android.os.SystemClock;

class ClockTicker implements Runnable {

	final DigitalClock clock;

	ClockTicker(DigitalClock clock) {
		this.clock = clock;
	}

	public void run() {
		if (clock.detached)
			return; // no more invalidates.

		clock.calendar.setTimeInMillis(System.currentTimeMillis());

		clock.setText(android.text.format.DateFormat.format(clock.timeFormat, clock.calendar));
		clock.invalidate();
		long now = SystemClock.uptimeMillis();
		// Aligns to the next whole uptime second: at now = 12345 next is 13000, and at exactly
		// 13000 it is 14000.
		long next = now + (1000 - now % 1000);

		clock.handler.postAtTime(clock.tickRunnable, next);
	}
}
