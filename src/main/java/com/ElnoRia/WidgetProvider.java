/*
 * Drives a home-screen clock widget whose look follows the theme stored by DeviceControl.
 * onEnabled and onUpdate start UpdateService with the update action, and onDisabled stops it.
 * onUpdate also builds each instance's views from the theme layout, with a click that opens
 * MainActivity. The service redraws on that action by formatting the time, picking a battery
 * image, rendering the time and AM/PM marker as bitmaps in the theme font, and pushing the views
 * to every instance. Whichever side last sets the static views and style decides what the service
 * draws on.
 */
package com.ElnoRia;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.os.IBinder;
import android.widget.RemoteViews;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class WidgetProvider extends AppWidgetProvider {

	/**
	 * Shared with the update service, which draws on these views and reads the theme.
	 */
	static RemoteViews widgetViews;
	/**
	 * Set in the same branches as widgetViews, so when updateWidget rebuilds the views it sets
	 * this too; renderTime switches on it.
	 */
	static Theme widgetStyle;

		/**
		 * Runs when the last instance is removed; stopping the service also unregisters its time
		 * receiver in onDestroy.
		 */
		@Override
		public void onDisabled(Context context) {
			super.onDisabled(context);
			context.stopService(new Intent(context, UpdateService.class));
		}
		
		@Override
		public void onEnabled(Context context) {
			super.onEnabled(context);
			// Names the service and carries the action; the service only redraws for this action.
			context.startService(new Intent("com.ElnoRia.action.UPDATE").setClass(context, UpdateService.class));
		}

		/**
		 * Every id gets views from the current theme, and the shared widgetViews keeps the last
		 * set built.
		 */
		@Override
		public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
			final int N = appWidgetIds.length;
			// Perform this loop procedure for each App Widget that belongs to this provider
			for (int i=0; i<N; i++) {
			    int appWidgetId = appWidgetIds[i];
	
			    // Create an Intent to launch MainActivity
			    Intent intent = new Intent(context, MainActivity.class);
			    // Request code 0 and no flags, so each iteration asks for the same PendingIntent
			    // that opens MainActivity.
			    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
	
			    // Get the layout for the App Widget and attach an on-click listener to the button
			    switch(DeviceControl.getCurrentTheme(context)) {
	        	case RADIO:
	        		widgetViews = new RemoteViews(context.getPackageName(), R.layout.radio_widget_layout);
	        		widgetStyle = Theme.RADIO;
	        		break;
	        	case FERRARI:
	        		widgetViews = new RemoteViews(context.getPackageName(), R.layout.ferrari_widget_layout);
	        		widgetStyle = Theme.FERRARI;
	        		break;
	        	case IRONMAN:
	        		widgetViews = new RemoteViews(context.getPackageName(), R.layout.ironman_widget_layout);
	        		widgetStyle = Theme.IRONMAN;
	        		break;
	        	case CLASSROOM:
	        		widgetViews = new RemoteViews(context.getPackageName(), R.layout.classroom_widget_layout);
	        		widgetStyle = Theme.CLASSROOM;
	        		break;
	        	case ROYAL:
	        		widgetViews = new RemoteViews(context.getPackageName(), R.layout.royal_widget_layout);
	        		widgetStyle = Theme.ROYAL;
	        		break;
	        	// A theme not listed keeps the previously built views and style.
	        	default:
	        		break;
	        	}
			    widgetViews.setOnClickPendingIntent(R.id.button, pendingIntent);
			    
			    // Tell the AppWidgetManager to perform an update on the current app widget
			    appWidgetManager.updateAppWidget(appWidgetId, widgetViews);
			}
			// Started after the loop so the service draws time and battery onto the new layout at
			// once; starting a running service just delivers the intent again.
			context.startService(new Intent("com.ElnoRia.action.UPDATE").setClass(context, UpdateService.class));
		}

	/**
	 * Redraws the widget and is only started, never bound. Its own state is the pattern, calendar
	 * and AM/PM texts set by initFormats from onCreate.
	 */
	public static final class UpdateService extends Service {

	    /**
	     * ACTION_TIME_TICK arrives once a minute and only to receivers registered in code, which
	     * is how this filter is used in onCreate.
	     */
	    private static final IntentFilter timeChangeFilter = new IntentFilter();
	    static {
	        timeChangeFilter.addAction(Intent.ACTION_TIME_TICK);
	        timeChangeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
	        timeChangeFilter.addAction(Intent.ACTION_TIME_CHANGED);
	    }

	    private final BroadcastReceiver timeReceiver = new TimeReceiver(this);

	    private String timeFormat;
	    private Calendar calendar;


	    /**
	     * Draws one string, time or AM/PM marker, in the theme's font, size and colour into a new
	     * ARGB bitmap. The text is left-aligned at x 0 with its baseline at y, so anything wider
	     * than the bitmap is cut off.
	     */
	    private Bitmap renderTime(String time) {
	    	float y = 80;
	    	// Default 240 by 100; RADIO recreates the same size, ROYAL keeps this one, and the
	    	// other themes replace it.
	    	Bitmap textBitmap = Bitmap.createBitmap(240, 100, Bitmap.Config.ARGB_8888);
	    	Typeface typeFace;
	    	Paint textPaint = new Paint();
	    	textPaint.setAntiAlias(true);
	    	textPaint.setSubpixelText(true);
	    	textPaint.setStyle(Style.FILL);
	    	textPaint.setTextAlign(Align.LEFT);
	    	switch(widgetStyle) {
	    	case RADIO:
	    		// Each theme loads its font from assets on every call, so once per string per
	    		// redraw.
	    		typeFace = Typeface.createFromAsset(getAssets(), "AGENCYB.TTF");
	    		textPaint.setTextSize(90);
	    		textPaint.setColor(Color.WHITE);
	    		// Radius 6 with no offset puts a glow in the theme colour around the white text.
	    		textPaint.setShadowLayer(6, 0, 0, getResources().getColor(R.color.radio_textcolor));
	    		textBitmap = Bitmap.createBitmap(240, 100, Bitmap.Config.ARGB_8888);
	    		y = 86;
	    		break;
	    	case FERRARI:
	    		typeFace = Typeface.createFromAsset(getAssets(), "hemi head bd it.ttf");
	    		textPaint.setTextSize(86);
	    		textPaint.setColor(Color.WHITE);
	    		// A negative skew slants the glyphs to the right, as in italics.
	    		textPaint.setTextSkewX(-0.16f);
	    		textBitmap =  Bitmap.createBitmap(310, 80, Bitmap.Config.ARGB_8888);
	    		y = 70;
	    		break;
	    	case IRONMAN:
	    		typeFace = Typeface.createFromAsset(getAssets(), "terminator real nfi.otf");
	    		textPaint.setTextSize(54);
	    		textPaint.setColor(getResources().getColor(R.color.ironman_textcolor));
	    		textBitmap = Bitmap.createBitmap(360, 80, Bitmap.Config.ARGB_8888);
	    		y = 80;
	    		break;
	    	case CLASSROOM:
	    		typeFace = Typeface.createFromAsset(getAssets(), "chawp.ttf");
	    		textPaint.setTextSize(80);
	    		textPaint.setColor(Color.WHITE);
	    		textBitmap = Bitmap.createBitmap(240, 80, Bitmap.Config.ARGB_8888);
	    		y = 80;
	    		break;
	    	case ROYAL:
	    		typeFace = Typeface.createFromAsset(getAssets(), "Parisienne-Regular.ttf");
	    		textPaint.setTextSize(64);
	    		textPaint.setColor(getResources().getColor(R.color.royal_textcolor));
	    		y = 70;
	    		break;
	    	// For a theme not listed, the paint keeps its default size and colour, with the
	    	// baseline at the top edge.
	    	default:
	    		typeFace = Typeface.createFromAsset(getAssets(), "AGENCYB.TTF");
	    		textBitmap = Bitmap.createBitmap(240, 80, Bitmap.Config.ARGB_8888);
	    		y = 0;
	    		break;
	    	}
	    	Canvas canvas = new Canvas(textBitmap);
	    	textPaint.setTypeface(typeFace);
	        canvas.drawText(time, 0, y, textPaint);
	        return textBitmap;
	    }
    
	    private static boolean is24HourFormat(final Context context) {
	        return android.text.format.DateFormat.is24HourFormat(context);
	    }

		private String amText;
	
		private String pmText;

	    /**
	     * Reads the current time and battery, rebuilds views if none exist, fills the battery,
	     * time and AM/PM images, then pushes them to every instance. Needs initFormats first for
	     * timeFormat, calendar and the AM/PM texts.
	     */
	    final void updateWidget() {
	        calendar.setTimeInMillis(System.currentTimeMillis());
	    	final CharSequence time = android.text.format.DateFormat.format(timeFormat, calendar);       
	    	// Registering a null receiver for this sticky broadcast returns the last battery
	    	// intent without subscribing.
	    	Intent batteryIntent = getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	    	String action = batteryIntent.getAction();
	    	int level = 0;
	    	if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
	    		// Defaults to 0 when the extra is absent and is compared directly against the 0 to
	    		// 100 bands below.
	    		level = batteryIntent.getIntExtra("level", 0);
	    	}
    	
	    	// Views are null when nothing in this process has built them yet, such as after a
	    	// restart, and are then rebuilt from the stored theme.
	    	if(widgetViews == null) {
	        	switch(DeviceControl.getCurrentTheme(getApplicationContext())) {
	        	case RADIO:
	        		widgetViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.radio_widget_layout);
	        		widgetStyle = Theme.RADIO;
	        		break;
	        	case FERRARI:
	        		widgetViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.ferrari_widget_layout);
	        		widgetStyle = Theme.FERRARI;
	        		break;
	        	case IRONMAN:
	        		widgetViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.ironman_widget_layout);
	        		widgetStyle = Theme.IRONMAN;
	        		break;
	        	case CLASSROOM:
	        		widgetViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.classroom_widget_layout);
	        		widgetStyle = Theme.CLASSROOM;
	        		break;
	        	case ROYAL:
	        		widgetViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.royal_widget_layout);
	        		widgetStyle = Theme.ROYAL;
	        		break;
	        	default:
	        		break;
	        	}
	    	}
    	
	    	//battery
	    	if (level >= 0	&& level <= 19) { 
	    		widgetViews.setImageViewResource(R.id.battery_imageview, R.drawable.widget_battery_0);
	    	} else if (level >= 20 && level <= 39) { 
	    		widgetViews.setImageViewResource(R.id.battery_imageview, R.drawable.widget_battery_1);
	    	} else if (level >= 40 && level <= 59) {
	    		widgetViews.setImageViewResource(R.id.battery_imageview, R.drawable.widget_battery_2);
	    	} else if (level >= 60 && level <= 79) {
	    		widgetViews.setImageViewResource(R.id.battery_imageview, R.drawable.widget_battery_3);
	    	} else if (level >= 80 && level <= 100) {
	    		widgetViews.setImageViewResource(R.id.battery_imageview, R.drawable.widget_battery_4);
	    	}
    	
	    	// The formatted time is drawn as a bitmap in the theme font and style.
	    	widgetViews.setImageViewBitmap(R.id.time_imageview, renderTime(time.toString()));
        
	        //insert AM/PM
	        if (!is24HourFormat(this)) {
		        boolean isAm = calendar.get(Calendar.AM_PM) == Calendar.AM;
		        widgetViews.setImageViewBitmap(R.id.AM_PM_textview, renderTime(isAm ? amText : pmText));
	        } else {
	        	// Resource id 0 clears the marker image in 24-hour mode.
	        	widgetViews.setImageViewResource(R.id.AM_PM_textview, 0);
	        }
        
	        // Updating by ComponentName replaces the views of every instance of this provider at
	        // once.
	        final ComponentName widget = new ComponentName(this, WidgetProvider.class);
	        final AppWidgetManager manager = AppWidgetManager.getInstance(this);
	        // Tell the manager to update the widget
	        manager.updateAppWidget(widget, widgetViews);
	    }

	    /**
	     * The pattern follows the 24-hour setting at this moment, 'kk : mm' or 'hh : mm', and is
	     * reread only when the service is created again. amText and pmText come from the default
	     * locale's symbols, index 0 AM and 1 PM, upper-cased.
	     */
	    final void initFormats() {
	    	final DateFormatSymbols symbols = new DateFormatSymbols();
	        final String[] amPm = symbols.getAmPmStrings();
        
	    	this.timeFormat = is24HourFormat(this) ? "kk : mm" : "hh : mm";
	    	this.calendar = Calendar.getInstance();
	    	this.amText = amPm[0].toUpperCase();
	    	this.pmText = amPm[1].toUpperCase();
	    }
    
		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}

		@Override
		public void onCreate() {
			super.onCreate();
	        initFormats();    
			// Registered once per service lifetime and paired with unregisterReceiver in
			// onDestroy.
			registerReceiver(timeReceiver, timeChangeFilter);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			unregisterReceiver(timeReceiver);
		}
	
		@Override
		public void onStart(Intent intent, int startId) {
			super.onStart(intent, startId);
			// A null intent arrives when the system restarts the service after killing it, and
			// nothing is drawn for it.
			if (intent == null) {
	            return;
	        }
			try {
				// Intents with any other action are ignored; an exception from a redraw is printed
				// and dropped so the service keeps running.
				if ("com.ElnoRia.action.UPDATE".equals(intent.getAction())) {
				    updateWidget();
				}
			} catch (Exception ce) {
					ce.printStackTrace();
			}
		}
	}
}
