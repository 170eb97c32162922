/*
 * TextView that shows hours and minutes and redraws on each whole second while attached. Attaching
 * registers a ClockObserver on system settings, rereads the 12/24-hour pattern, creates a Handler
 * and runs a ClockTicker at once, which then reschedules itself. Detaching unregisters the
 * observer and sets detached, so the next tick stops.
 */
package com.ElnoRia;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;

import java.util.Calendar;

public class DigitalClock extends android.widget.TextView {

	
	/**
	 * Two-digit hour and minute with ' : ' between them; at 14:05 the 12-hour pattern shows '02 :
	 * 05', while the 24-hour pattern uses kk.
	 */
	private static String twelveHourFormat = "hh : mm";
	private static String twentyFourHourFormat = "kk : mm";
	Calendar calendar;
    // expected format specifier
	String timeFormat;
	private ClockObserver settingsObserver;
	
	Runnable tickRunnable;
	Handler handler;
	/**
	 * Read by the ticker before each tick; once true, the tick returns without reposting.
	 */
	boolean detached = false;

	public DigitalClock(Context context) {
		super(context);
		initClock(context);
	}

	public DigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		initClock(context);
	}
	
	
	final void updateFormat() {
        final boolean format24 = get24HourMode();

        if (format24) {
            timeFormat = twentyFourHourFormat;
        } else {
            timeFormat = twelveHourFormat;
        }
    }

	private void initClock(Context context) {
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}

		settingsObserver = new ClockObserver(this);
		updateFormat();
	}

	private boolean get24HourMode() {
        return android.text.format.DateFormat.is24HourFormat(getContext());
    }
	
	protected void onAttachedToWindow() {
        detached = false;
        super.onAttachedToWindow();
        // While attached, any change under Settings.System, including the 24-hour setting, re-runs
        // updateFormat; a change made while detached is read here.
        getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, settingsObserver);
        updateFormat();
        
        handler = new Handler();

        tickRunnable = new ClockTicker(this);

        // Runs the first tick on this thread so text appears at once; each later tick lands on a
        // whole uptime second.
        tickRunnable.run();
    }

    /**
     * Stops the ticker and the settings observer when the view is detached.
     */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().getContentResolver().unregisterContentObserver(settingsObserver);
        detached = true;
    }
}
