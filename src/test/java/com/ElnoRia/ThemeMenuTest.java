/*
 * Drives the popup menu behind the menu button: choosing a theme and flipping the sound option.
 * Items are chosen by calling the listener that Robolectric's popup shadow holds, then idling the
 * main looper so posted work such as the fragment swap finishes. The sound test reaches
 * DeviceControl's private static soundPool field by reflection, so renaming that field breaks the
 * test.
 */
package com.ElnoRia;

import static com.ElnoRia.Screens.screen;
import static com.ElnoRia.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.widget.PopupMenu;

import com.ElnoRia.themes.FerrariThemeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ThemeMenuTest {

    private static PopupMenu openMenu(MainActivity activity) {
        screen(activity).menuButton.performClick();
        // Robolectric records the most recent popup, which here is the one the click opened.
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private static void choose(PopupMenu popup, int itemId) {
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void choosingAThemeReplacesTheScreenSavesItAndUpdatesWidgets() {
        MainActivity activity = start(Theme.IRONMAN);
        PopupMenu popup = openMenu(activity);
        Menu menu = popup.getMenu();
        // On opening, the check marks mirror the saved theme and the sound setting.
        assertTrue(menu.findItem(R.id.IRONMAN).isChecked());
        assertFalse(menu.findItem(R.id.RADIO).isChecked());
        assertTrue(menu.findItem(R.id.sound).isChecked());

        choose(popup, R.id.FERRARI);
        assertTrue(screen(activity) instanceof FerrariThemeFragment);
        // The old screen's clocks stop watching the settings; only the new screen's two remain.
        assertEquals(2, shadowOf(activity.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).size());
        // After the swap, the choice must also be visible through the lookup that takes a context.
        assertEquals(Theme.FERRARI, DeviceControl.getCurrentTheme(RuntimeEnvironment.getApplication()));
        // Finds the widget update among all sent broadcasts by its action; get() fails the test if
        // none was sent.
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction())).findFirst().get();
        assertEquals(WidgetProvider.class.getName(), update.getComponent().getClassName());
        // The broadcast must carry the widget ids to redraw.
        assertTrue(update.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
    }

    private static ShadowSoundPool sounds() throws Exception {
        Field pool = DeviceControl.class.getDeclaredField("soundPool");
        // setAccessible lets the test read the private field, and get(null) works because the
        // field is static.
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(null));
    }

    @Test
    public void soundOptionFlipsAndGovernsTheSounds() throws Exception {
        MainActivity activity = start(Theme.RADIO);
        ControlFragment screen = screen(activity);
        ShadowSoundPool sounds = sounds();
        // Setting up the toggles at start plays nothing.
        assertFalse(sounds.wasResourcePlayed(R.raw.radio_toggle_switch_sound));
        screen.bluetoothToggle.performClick();
        assertTrue(sounds.wasResourcePlayed(R.raw.radio_toggle_switch_sound));
        // Simulates the start sound finishing its load; the test expects it to play once loaded.
        sounds.notifyResourceLoaded(R.raw.radio_start_sound, true);
        assertTrue(sounds.wasResourcePlayed(R.raw.radio_start_sound));

        PopupMenu popup = openMenu(activity);
        choose(popup, R.id.sound);
        // The item starts checked, so choosing it unchecks it and turns sound off.
        assertFalse(popup.getMenu().findItem(R.id.sound).isChecked());
        assertFalse(DeviceControl.isLoadSoundEnabled());
        // Clearing the record means the negatives below cover only what happens after the switch.
        sounds.clearPlayed();
        screen.bluetoothToggle.performClick();
        // Even a completed load plays nothing now.
        sounds.notifyResourceLoaded(R.raw.radio_start_sound, true);
        assertFalse(sounds.wasResourcePlayed(R.raw.radio_toggle_switch_sound));
        assertFalse(sounds.wasResourcePlayed(R.raw.radio_start_sound));
    }
}
