/*
 * Tests the home-screen widget. Placing a widget starts UpdateService, which draws the time, AM/PM
 * and battery into views kept in WidgetProvider.widgetViews, and time broadcasts redraw them
 * through TimeReceiver. Each test places a widget through the shadow manager, runs the queued
 * service start by hand, then inflates the latest views into a throwaway parent to inspect them.
 * Before each test the static views are cleared and a 45% battery is made sticky, so no test sees
 * views or a level left by another.
 */
package com.ElnoRia;

import static com.ElnoRia.Screens.drawableId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Saved so the zone-change test can be undone afterwards.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void batteryAt45() {
        // Static state can outlive a test, so it is reset before each one.
        WidgetProvider.widgetViews = null;
        Screens.battery(45);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Places a widget as the home screen does and runs the service that the provider starts. */
    private int place() {
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetProvider.class, R.layout.radio_widget_layout);
        // The shadow queues the service start instead of running it, so the service is built and
        // started here.
        Robolectric.buildService(WidgetProvider.UpdateService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        return id;
    }

    /** What a home screen shows of the views the service drew. */
    private View shown() {
        return WidgetProvider.widgetViews.apply(app, new FrameLayout(app));
    }

    private static Bitmap image(View widget, int id) {
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) widget.findViewById(id)).getDrawable();
        // A missing drawable gives null instead of a bitmap.
        return drawable == null ? null : drawable.getBitmap();
    }

    @Test
    public void placingAWidgetStartsTheServiceAndATapOpensTheApp() {
        ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(app));
        int id = manager.createWidget(WidgetProvider.class, R.layout.radio_widget_layout);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WidgetProvider.UpdateService.class.getName(), started.getComponent().getClassName());
        // The provider starts the service with its own action, not a bare component start.
        assertEquals("com.ElnoRia.action.UPDATE", started.getAction());

        // An ENABLED broadcast must start the same service again.
        manager.getAppWidgetProviderFor(id).onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        assertEquals(started.getComponent(), shadowOf(app).getNextStartedService().getComponent());

        manager.getViewFor(id).findViewById(R.id.button).performClick();
        // The tap's pending intent is delivered on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serviceDrawsTimeBatteryAndAmPmIn12HourMode() {
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
        place();
        View widget = shown();
        Bitmap time = image(widget, R.id.time_imageview);
        // Compares against a blank bitmap of the same size and config, so any drawn pixel passes.
        assertFalse(time.sameAs(Bitmap.createBitmap(time.getWidth(), time.getHeight(), time.getConfig())));
        assertNotNull(image(widget, R.id.AM_PM_textview));
        // At the 45% set up before the test, the battery image is widget_battery_2.
        assertEquals(R.drawable.widget_battery_2, drawableId(((ImageView) widget.findViewById(R.id.battery_imageview)).getDrawable()));
    }

    @Test
    public void in24HourModeTheAmPmImageIsCleared() {
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        place();
        View widget = shown();
        assertNotNull(image(widget, R.id.time_imageview));
        // In 24-hour mode the AM/PM image view is left with no drawable.
        assertNull(((ImageView) widget.findViewById(R.id.AM_PM_textview)).getDrawable());
    }

    @Test
    public void timeBroadcastsRedrawThroughTimeReceiver() {
        place();
        Bitmap before = image(shown(), R.id.time_imageview);
        Screens.battery(85);
        // A tick redraws everything: the battery follows the new 85% level, while the time, drawn
        // for the same minute, must match the earlier bitmap.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        View widget = shown();
        assertEquals(R.drawable.widget_battery_4, drawableId(((ImageView) widget.findViewById(R.id.battery_imageview)).getDrawable()));
        assertTrue(before.sameAs(image(widget, R.id.time_imageview)));

        // Moves to a zone whose raw offset differs from the current one: UTC, or Asia/Kolkata when
        // the current offset is already 0. Kolkata's offset is not a whole hour, so the drawn time
        // must change.
        TimeZone.setDefault(TimeZone.getTimeZone(zone.getRawOffset() == 0 ? "Asia/Kolkata" : "UTC"));
        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // The new zone reaches the drawing only through the formats rebuilt on the zone-change
        // action, so a changed image shows that path ran.
        assertFalse(before.sameAs(image(shown(), R.id.time_imageview)));
    }

    @Test
    public void removingTheLastWidgetStopsTheService() {
        int id = place();
        shadowOf(AppWidgetManager.getInstance(app)).getAppWidgetProviderFor(id)
                .onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertEquals(WidgetProvider.UpdateService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
