/*
 * Checks what MainActivity does at start, for each theme, and on keys: which fragment it shows,
 * which layout and fonts it loads, that leaving frees the camera, and how the volume keys move the
 * arc. Themes are set through Screens.start, which saves the name before launching, while the
 * first test launches with nothing saved. Fonts are read back through Robolectric's legacy
 * typeface shadow, so the names compared are the family names each typeface was created with.
 */
package com.ElnoRia;

import static com.ElnoRia.Screens.screen;
import static com.ElnoRia.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ElnoRia.themes.ClassroomThemeFragment;
import com.ElnoRia.themes.FerrariThemeFragment;
import com.ElnoRia.themes.IronManThemeFragment;
import com.ElnoRia.themes.RadioThemeFragment;
import com.ElnoRia.themes.RoyalThemeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnRadioThemeWhenNoneSaved() {
        // Built directly instead of through Screens.start, so that no theme is saved and the
        // default choice is tested.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ControlFragment screen = screen(activity);
        assertTrue(screen instanceof RadioThemeFragment);
        // The fragment's views must already be bound when setup returns.
        assertTrue(screen.viewsReady);
        assertEquals(DeviceControl.getMaxVolume(), screen.volumeSeekArc.getMax());
        assertEquals(Theme.RADIO, DeviceControl.getCurrentTheme());
    }

    @Test
    public void eachThemeOpensOnItsLayoutAndFont() {
        // These arrays are indexed by Theme ordinal, so their order must follow the declaration
        // order of Theme.
        Class<?>[] fragments = { RadioThemeFragment.class, FerrariThemeFragment.class, IronManThemeFragment.class,
                ClassroomThemeFragment.class, RoyalThemeFragment.class };
        // sans-serif marks a clock that keeps a system family instead of a bundled font; FERRARI
        // uses one of each across its two clocks.
        String[] clockFonts = { "AGENCYB.TTF", "sans-serif", "terminator real nfi.otf", "sans-serif", "Parisienne-Regular.ttf" };
        String[] ampmFonts = { "AGENCYB.TTF", "hemi head bd it.ttf", "terminator real nfi.otf", "sans-serif", "Parisienne-Regular.ttf" };
        for (Theme theme : Theme.values()) {
            ControlFragment screen = screen(start(theme));
            int i = theme.ordinal();
            assertSame(fragments[i], screen.getClass());
            // Only the RADIO and CLASSROOM layouts give battery_bar as a SeekBar.
            assertEquals(theme == Theme.RADIO || theme == Theme.CLASSROOM, screen.rootView.findViewById(R.id.battery_bar) instanceof SeekBar);
            // ironman_Light exists only in the IRONMAN layout.
            assertEquals(theme == Theme.IRONMAN, screen.rootView.findViewById(R.id.ironman_Light) != null);
            assertEquals(theme.toString(), clockFonts[i], font(screen.digitalClock));
            assertEquals(theme.toString(), ampmFonts[i], font(screen.ampmClock));
        }
    }

    private static String font(TextView view) {
        // Shadow.extract reaches the shadow behind the view's typeface to read the family name it
        // was built from.
        return ((ShadowLegacyTypeface) Shadow.extract(view.getTypeface())).getFontDescription().getFamilyName();
    }

    @Test
    public void exitButtonAndBackKeyReleaseCameraAndFinish() {
        // Declared before the activity starts so that DeviceControl.camera holds a camera to
        // check.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        MainActivity activity = start(Theme.RADIO);
        // Kept in a local variable because leaving clears the static field.
        Camera camera = DeviceControl.camera;
        screen(activity).exitButton.performClick();
        assertTrue(shadowOf(camera).isReleased());
        assertNull(DeviceControl.camera);
        assertTrue(activity.isFinishing());

        // A second activity repeats the check through the back key, which must be consumed (true).
        activity = start(Theme.RADIO);
        camera = DeviceControl.camera;
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(shadowOf(camera).isReleased());
        assertNull(DeviceControl.camera);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void volumeKeysMoveTheArcAndArePassedOn() {
        MainActivity activity = start(Theme.RADIO);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_SYSTEM, 3, 0);
        SeekBar arc = screen(activity).volumeSeekArc;

        // false passes the key on to the system, which makes the actual volume change.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // The key steps count from the stream volume, not from the arc: up shows 3 + 1 = 4.
        assertEquals(4, arc.getProgress());
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        // Down also counts from the unchanged stream volume 3, so it shows 2, not the arc's 4 - 1
        // = 3.
        assertEquals(2, arc.getProgress());
        // The key's own volume change is the system's; the arc's move is not a drag.
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));

        // Other keys are consumed and do not finish the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertFalse(activity.isFinishing());
    }
}
