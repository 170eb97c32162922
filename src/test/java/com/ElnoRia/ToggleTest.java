/*
 * Checks that each quick-setting toggle on the main screen either changes the device through its
 * system service or shows a toast where the platform refuses. It also checks that each theme shows
 * Wi-Fi's state with its own images. A fresh activity is started for each theme or case, and the
 * torch test starts a second screen after declaring the flash feature. Image checks compare the
 * resource id a drawable was created from, with 0 for no drawable and ANY for positions a theme
 * does not set.
 */
package com.ElnoRia;

import static com.ElnoRia.Screens.drawableId;
import static com.ElnoRia.Screens.screen;
import static com.ElnoRia.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToggleTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void wifiBluetoothAndRotationLockChangeTheDevice() {
        ControlFragment screen = screen(start(Theme.RADIO));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The starting Wi-Fi state is read instead of assumed; one click must flip it.
        boolean wifiOn = wifi.isWifiEnabled();
        screen.wifiToggle.performClick();
        assertEquals(!wifiOn, wifi.isWifiEnabled());

        // Bluetooth starts off on the shadow adapter, so two clicks switch it on and back off.
        assertFalse(screen.bluetoothToggle.isChecked());
        screen.bluetoothToggle.performClick();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        screen.bluetoothToggle.performClick();
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());

        boolean locked = screen.autoRotationToggle.isChecked();
        screen.autoRotationToggle.performClick();
        // The toggle runs opposite to the setting: a toggle checked at start writes 1 once
        // clicked, so checked means rotation is locked.
        assertEquals(locked ? 1 : 0, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
        screen.autoRotationToggle.performClick();
        assertEquals(locked ? 0 : 1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
    }

    /**
     * -1 is no resource id and differs from 0, which means no drawable.
     */
    private static final int ANY = -1;

    /** Per theme, Wi-Fi's toggle and indicator images when off, then when on; ANY where the theme leaves it. */
    private static final int[][] WIFI_IMAGES = {
        { R.drawable.radio_switch_off, R.drawable.radio_led_red, R.drawable.radio_switch_on, R.drawable.radio_led_green },
        { ANY, 0, ANY, R.drawable.ferrari_wifi },
        { R.drawable.ironman_wifi, 0, R.drawable.ironman_wifi_bk, R.drawable.ironman_chest_light },
        { 0, ANY, R.drawable.board_tick_mark, ANY },
        { 0, ANY, R.drawable.royal_wifi, ANY },
    };

    @Test
    public void eachThemeShowsTheToggleState() {
        for (Theme theme : Theme.values()) {
            ControlFragment screen = screen(start(theme));
            // Wi-Fi state carries over between themes within this test, so it is switched off
            // first and every theme starts from off.
            if (screen.wifiToggle.isChecked()) {
                screen.wifiToggle.performClick();
            }
            // The table rows follow Theme ordinal order, so reordering the enum misaligns the
            // table.
            int[] images = WIFI_IMAGES[theme.ordinal()];
            assertImages(theme + " off", screen, images[0], images[1]);
            screen.wifiToggle.performClick();
            assertImages(theme + " on", screen, images[2], images[3]);
        }
    }

    private static void assertImages(String what, ControlFragment screen, int toggle, int indicator) {
        // ANY skips a check, while 0 requires that no background is set.
        if (toggle != ANY) {
            assertEquals(what, toggle, drawableId(screen.wifiToggle.getBackground()));
        }
        if (indicator != ANY) {
            assertEquals(what, indicator, drawableId(screen.wifiIndicator.getBackground()));
        }
    }

    @Test
    public void gpsToggleSendsItsBroadcastsOrShowsWhyNot() {
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is reported off, so the toggle starts unchecked and the first click asks for on.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ControlFragment screen = screen(start(Theme.RADIO));
        assertFalse(screen.gpsToggle.isChecked());
        screen.gpsToggle.performClick();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The on request must appear as two broadcasts: the GPS_ENABLED_CHANGE action with enabled
        // set to true, and one aimed at the platform Settings widget provider.
        assertTrue(sent.stream().anyMatch(i -> "android.location.GPS_ENABLED_CHANGE".equals(i.getAction())
                && i.getBooleanExtra("enabled", false)));
        assertTrue(sent.stream().anyMatch(i -> i.getComponent() != null
                && "com.android.settings.widget.SettingsAppWidgetProvider".equals(i.getComponent().getClassName())));

        // Clearing the allowed-providers setting sends the next click down the refusal path, whose
        // toast text is matched exactly.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, null);
        screen.gpsToggle.performClick();
        assertEquals("Cannot set GPS mode in VANILLA_ICE_CREAM", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void torchUsesTheFlashOrShowsThereIsNone() {
        ControlFragment screen = screen(start(Theme.RADIO));
        // Without the flash feature, the click only shows a toast.
        screen.torchToggle.performClick();
        assertEquals("Device has no torch.", ShadowToast.getTextOfLatestToast());

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // A new screen is started after the feature is declared, and DeviceControl.camera is then
        // the camera it drives.
        screen = screen(start(Theme.RADIO));
        screen.torchToggle.performClick();
        // Switching on sets the torch mode and starts the preview; switching off reverses both on
        // the same camera.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, DeviceControl.camera.getParameters().getFlashMode());
        assertTrue(shadowOf(DeviceControl.camera).isPreviewing());
        screen.torchToggle.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, DeviceControl.camera.getParameters().getFlashMode());
        assertFalse(shadowOf(DeviceControl.camera).isPreviewing());
    }

    @Test
    public void airplaneModeShowsWhyNotAndWritesNothing() {
        ControlFragment screen = screen(start(Theme.RADIO));
        screen.airplaneToggle.performClick();
        assertEquals("Cannot set airplane mode in VANILLA_ICE_CREAM", ShadowToast.getTextOfLatestToast());
        // The read defaults to 0, so a setting that was never written also passes.
        assertEquals(0, Settings.Global.getInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0));
    }
}
