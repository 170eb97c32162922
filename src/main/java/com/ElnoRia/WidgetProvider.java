package com.ElnoRia;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * Home-screen widget; the update service draws time and battery onto it.
 */
public class WidgetProvider extends AppWidgetProvider {

	/**
	 * Shared with the update service through static import, which draws on these views and reads
	 * the theme.
	 */
	static RemoteViews widgetViews;
	static Theme widgetStyle;

		@Override
		public void onDisabled(Context context) {
			super.onDisabled(context);
			// Runs when the last widget instance is removed.
			context.stopService(new Intent(context, WidgetProvider$UpdateService.class));
		}
		
		@Override
		public void onEnabled(Context context) {
			super.onEnabled(context);
			// Names the service and carries the action; the service only redraws for this action.
			context.startService(new Intent("com.ElnoRia.action.UPDATE").setClass(context, WidgetProvider$UpdateService.class));
		}

		@Override
		public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
			final int N = appWidgetIds.length;
			// Perform this loop procedure for each App Widget that belongs to this provider
			for (int i=0; i<N; i++) {
			    int appWidgetId = appWidgetIds[i];
	
			    // Create an Intent to launch MainActivity
			    Intent intent = new Intent(context, MainActivity.class);
			    // Request code 0 with no flags, so every instance shares one PendingIntent that
			    // opens MainActivity.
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
	        	default:
	        		break;
	        	}
			    // Each theme layout needs a view with id button to receive the tap.
			    widgetViews.setOnClickPendingIntent(R.id.button, pendingIntent);
			    
			    // Tell the AppWidgetManager to perform an update on the current app widget
			    appWidgetManager.updateAppWidget(appWidgetId, widgetViews);
			}
			// After every instance is set, the service fills in time and battery.
			context.startService(new Intent("com.ElnoRia.action.UPDATE").setClass(context, WidgetProvider$UpdateService.class));
		}

}
