/*
 * TextView that shows the time in a fixed pattern and redraws on each whole second while attached.
 * Attaching registers a CustomClockObserver on system settings, rereads the pattern, creates a
 * Handler and runs a CustomClockTicker at once, which then reschedules itself. Detaching
 * unregisters the observer and sets detached, so the next tick stops.
 */
package com.ElnoRia;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;

import java.util.Calendar;

public class CustomDigitalClock extends android.widget.TextView {

	
	/**
	 * Both modes use 'a', the AM/PM marker pattern, so the text is the marker, for example 'PM',
	 * whatever the 24-hour setting.
	 */
	private static String twelveHourFormat = "a";
	private static String twentyFourHourFormat = "a";
	Calendar calendar;
    // expected format specifier
	String timeFormat;
	private CustomClockObserver settingsObserver;
	
	Runnable tickRunnable;
	Handler handler;
	/**
	 * Read by the ticker before each tick; once true, the tick returns without reposting.
	 */
	boolean detached = false;

	public CustomDigitalClock(Context context) {
		super(context);
		initClock(context);
	}

	public CustomDigitalClock(Context context, AttributeSet attrs) {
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

		settingsObserver = new CustomClockObserver(this);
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

        tickRunnable = new CustomClockTicker(this);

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
