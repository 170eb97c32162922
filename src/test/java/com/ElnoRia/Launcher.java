/*
 * Runs the app end to end in Robolectric's native graphics mode and leaves printed state and PNG
 * files behind instead of asserting anything. The activity is set up first so that the battery
 * broadcast reaches a screen that is already registered. The screen's views are then read and
 * drawn. Only after that is a widget created and its update service run by hand, because the
 * shadow records the service start instead of running it.
 */
package com.ElnoRia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as its host would: the sticky battery broadcast a device always has (level from
 * -Dbattery), the main screen, then one home-screen widget. Prints the screen's state and draws
 * target/screen.png and target/widget.png. Run by name only (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Integer.getInteger reads the system property and falls back to 80 when the property is
        // absent or not a number.
        Screens.battery(Integer.getInteger("battery", 80));

        ControlFragment screen = Screens.screen(activity);
        System.out.println("Theme: " + DeviceControl.getCurrentTheme());
        System.out.println("Clock: " + screen.digitalClock.getText() + " " + screen.ampmClock.getText());
        System.out.println("Wi-Fi " + screen.wifiToggle.isChecked() + ", Bluetooth " + screen.bluetoothToggle.isChecked()
                + ", GPS " + screen.gpsToggle.isChecked() + ", torch " + screen.torchToggle.isChecked()
                + ", airplane " + screen.airplaneToggle.isChecked() + ", rotation lock " + screen.autoRotationToggle.isChecked());
        System.out.println("Volume " + screen.volumeSeekArc.getProgress() + "/" + screen.volumeSeekArc.getMax()
                + ", brightness " + screen.brightnessSeekArc.getProgress() + "/" + screen.brightnessSeekArc.getMax());
        System.out.println("Storage used " + screen.storageBar.getProgress() + "%, battery " + screen.batteryBar.getProgress() + "%");
        // The decor view is drawn at whatever size setup laid it out.
        draw(activity.getWindow().getDecorView(), "target/screen.png");

        // The home screen places a widget; the provider starts the update service, which it runs.
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetProvider.class, R.layout.radio_widget_layout);
        // Takes the intent the provider queued, so the service gets the same action it would get
        // on a device.
        Intent service = shadowOf(app).getNextStartedService();
        // startCommand(0, 1) passes no flags and start id 1, which drives the service's drawing
        // path once.
        Robolectric.buildService(WidgetProvider.UpdateService.class, service).create().startCommand(0, 1);
        FrameLayout homeScreen = new FrameLayout(app);
        // widgetViews holds the views the service last pushed; applying them into a parent
        // inflates real views that can be drawn.
        View widget = WidgetProvider.widgetViews.apply(app, homeScreen);
        // A detached view has no size, so it is measured and laid out at 480 by 100 pixels before
        // drawing.
        widget.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, 480, 100);
        draw(widget, "target/widget.png");
    }

    private static void draw(View view, String file) throws Exception {
        // createBitmap rejects a zero width or height, which is why both views have a layout
        // before they reach here.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Drawn: " + file);
    }
}
