/*
 * Robolectric tests for the main screen's display. They drag the volume and brightness arcs, check
 * every theme's storage and battery gauges, and compare the clocks with the 12/24-hour setting.
 * Each test starts the activity through Screens with a saved theme, acts as the user or device
 * through Screens' drag and battery helpers, then reads back system services, settings or views.
 * Tests that move the default time zone rely on the @After method to put it back, so later tests
 * see the original zone.
 */
package com.ElnoRia;

import static com.ElnoRia.Screens.drag;
import static com.ElnoRia.Screens.screen;
import static com.ElnoRia.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DisplayTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test instance is built, before any test changes it, so restoreZone can put
     * it back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void volumeArcDragSetsTheSystemVolume() {
        MainActivity activity = start(Theme.RADIO);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        SeekBar arc = screen(activity).volumeSeekArc;
        // A tap at the far right of the track must push the system stream to its maximum.
        drag(arc, 1f);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_SYSTEM), audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
        drag(arc, 0.5f);
        // At half the track the arc's own progress, however it rounded, must equal the stream
        // volume, so the drag writes through one to one.
        assertEquals(arc.getProgress(), audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
    }

    @Test
    public void brightnessArcDragWritesTheSettingAndTheWindow() {
        MainActivity activity = start(Theme.RADIO);
        SeekBar arc = screen(activity).brightnessSeekArc;
        drag(arc, 1f);
        // The full track writes 255 to the system setting and 1.0 to the window.
        assertEquals(255, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        drag(arc, 0f);
        // The left end gives 20, not 0, in both places: 20 in the setting and 20 / 255 ≈ 0.078 on
        // the window.
        assertEquals(20, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(20 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void eachThemeShowsStorageAndBattery() {
        // Measured once before the loop; every theme must show this same percentage.
        int storage = DeviceControl.getStorageUsedPercent();
        assertTrue("the data folder is measured", storage > 0);
        for (Theme theme : Theme.values()) {
            ControlFragment screen = screen(start(theme));
            // Sent after the theme's screen is up, with the looper idled, so every gauge must read
            // 65.
            Screens.battery(65);
            float density = app.getResources().getDisplayMetrics().density;
            switch (theme) {
                case RADIO:
                case CLASSROOM:
                    assertEquals(storage, screen.storageBar.getProgress());
                    assertEquals(65, screen.batteryBar.getProgress());
                    break;
                case FERRARI:
                    // FERRARI adds 278 times the share to 180: at 65% battery that is 180 + 180.7
                    // = 360.7 degrees, which assertRotation compares modulo 360.
                    assertRotation(180 + 278 * storage / 100f, screen.storageIndicator);
                    assertRotation(180 + 278 * 0.65f, screen.batteryIndicator);
                    break;
                case ROYAL:
                    // ROYAL adds the storage percentage directly to 310 but scales battery by 92:
                    // 318 + 59.8 = 377.8 for 65%.
                    assertRotation(310 + storage, screen.storageIndicator);
                    assertRotation(318 + 92 * 0.65f, screen.batteryIndicator);
                    break;
                case IRONMAN:
                    // IRONMAN sizes heights in pixels from 66 times density. The cast sits in a
                    // different place for each gauge, so each must match its own rounding; at
                    // density 1, 65 * 66 / 100 = 42.9 becomes 42.
                    assertEquals((int) (storage * 66 * density) / 100, screen.storageIndicator.getLayoutParams().height);
                    assertEquals((int) (65 * 66 * density / 100), screen.batteryIndicator.getLayoutParams().height);
                    // IRONMAN's light follows the battery share as its alpha.
                    assertEquals(0.65f, screen.rootView.findViewById(R.id.ironman_Light).getAlpha(), 0.001f);
                    break;
            }
        }
    }

    /** Where the view's rotation animation comes to rest. */
    private static void assertRotation(float degrees, View view) {
        Animation animation = view.getAnimation();
        Transformation end = new Transformation();
        // A first call at time 0 gives a not-yet-started animation its start time, so that start
        // plus duration in the next call is a real end time.
        animation.getTransformation(0, end);
        animation.getTransformation(animation.getStartTime() + animation.getDuration(), end);
        float[] values = new float[9];
        end.getMatrix().getValues(values);
        // For a pure rotation the matrix holds the cosine at MSCALE_X and the sine at MSKEW_Y, so
        // atan2 recovers the angle in -180..180.
        double angle = Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]));
        // IEEEremainder folds the difference into -180..180, so an expected 360.7 and a measured
        // 0.7 count as equal.
        assertEquals(0, Math.IEEEremainder(angle - degrees, 360), 0.01);
    }

    @Test
    public void clocksFollowTheHourSettingAndTick() {
        // Evening where the clock runs, so that the 12- and 24-hour texts differ.
        int hour = (int) (System.currentTimeMillis() / 3_600_000 % 24);
        // Picks the GMT offset that puts local time near 18:00. At UTC hour 3 it gives (18 - 3 +
        // 36) % 24 - 12 = -9, and 3 - 9 wraps to 18. The +36 keeps the left operand positive, and
        // the -12 keeps the offset within -12..+11.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (18 - hour + 36) % 24 - 12)));
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
        ControlFragment screen = screen(start(Theme.RADIO));
        // With the 12-hour setting the digits follow "hh : mm" and the second view holds only the
        // marker.
        assertEquals(DateFormat.format("hh : mm", System.currentTimeMillis()), screen.digitalClock.getText().toString());
        assertEquals(DateFormat.format("a", System.currentTimeMillis()), screen.ampmClock.getText().toString());
        // Each clock's ticks write only its own pattern, never another ticker's text.
        List<String> shown = new ArrayList<>();
        TextWatcher watcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) { shown.add(s.toString()); }
            public void afterTextChanged(Editable s) {}
        };
        screen.digitalClock.addTextChangedListener(watcher);
        screen.ampmClock.addTextChangedListener(watcher);
        // Three seconds of idle time let both tickers fire; at least six text writes are expected
        // across the two views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(shown.size() >= 6);
        for (String text : shown) {
            // Each write must be either the digit pattern or the current marker, so neither ticker
            // ever writes the other's format.
            assertTrue(text, text.matches("\\d\\d : \\d\\d|" + DateFormat.format("a", System.currentTimeMillis())));
        }

        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        // A minute of idle time gives the clock time to pick up the 24-hour setting and redraw as
        // "kk : mm".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(DateFormat.format("kk : mm", System.currentTimeMillis()), screen.digitalClock.getText().toString());
    }
}
