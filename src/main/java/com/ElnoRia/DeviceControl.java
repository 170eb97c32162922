/*
 * Static holder for device controls, filled by initialize from an Activity. initialize captures
 * the audio, Wi-Fi, Bluetooth, location and content services, opens the camera on devices with a
 * flash, and creates the sound pool. Later getters and setters for Wi-Fi, Bluetooth, GPS, torch,
 * airplane mode, rotation, brightness and volume use those fields. Theme and sound choices persist
 * in SharedPreferences, and loadSounds puts the current theme's pair of sounds into the pool.
 */
package com.ElnoRia;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import java.io.IOException;
import java.lang.reflect.Field;

public class DeviceControl
{
    private static WifiManager wifiManager;
    private static AudioManager audioManager;
    private static Activity activity;
    /**
     * Package-visible so ControlFragment can release it on exit; it is null on devices without a
     * flash and after that release.
     */
    static Camera camera;
    private static Camera.Parameters cameraParameters;
    private static BluetoothAdapter bluetoothAdapter;
    private static LocationManager locationManager;
    private static SoundPool soundPool;
    /**
     * Slot 0 holds the current theme's toggle sound and slot 1 its start sound; loadSounds
     * replaces both.
     */
    private static int[] soundIds;
    private static ContentResolver contentResolver;
    private static Window window;
    /**
     * Holds one listener at a time; setValueListener overwrites it.
     */
    static ValueListener valueListener;
    /**
     * The last brightness written by setBrightness, or the value read in initialize, where a
     * missing setting gives -1.
     */
    private static int brightness;


    /**
     * Linear map from 0–100 onto min–max; for example, value 50 with min 10 and max 30 gives (20 *
     * 50 / 100) + 10 = 20.
     */
    public static float mapPercentToRange(int value, float min, float max)
    {
        return ((max - min) * value / 100) + min;
    }


    /**
     * Reads through the stored activity, so initialize must have run; a missing or unknown stored
     * name resolves to RADIO.
     */
    public static Theme getCurrentTheme()
    {
        return Theme.parseTheme(activity.getSharedPreferences("theme", Activity.MODE_PRIVATE).getString(
                        "currentTheme", Theme.RADIO.toString()));
    }


    /**
     * The same lookup through any Context, so it works without initialize.
     */
    public static Theme getCurrentTheme(Context context)
    {
        return Theme.parseTheme(context.getSharedPreferences("theme", Activity.MODE_PRIVATE).getString(
                        "currentTheme", Theme.RADIO.toString()));
    }


    /**
     * Rotates about the view's center over 2500 ms; fillAfter holds the view at toAngle after the
     * animation ends instead of snapping back.
     */
    public static void rotateImage(float fromAngle, float toAngle, ImageView indicatorLight)
    {
        RotateAnimation rotate = new RotateAnimation(fromAngle, toAngle,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        rotate.setDuration(2500);

        rotate.setFillAfter(true);
        indicatorLight.startAnimation(rotate);
    }


    /**
     * Writes the system stream, the same one getVolume and getMaxVolume read; the flag keeps the
     * change from playing a sound or vibrating.
     */
    public static void setVolume(int volume)
    {
        audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM,
                        volume,
                        AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }


    /**
     * Must run before the other methods except mapPercentToRange, rotateImage and
     * getCurrentTheme(Context), which do not use these fields. Setup runs in order, and the first
     * exception is logged and ends it, leaving later fields null. Each call registers another
     * battery receiver.
     */
    public static void initialize(Activity theActivity)
    {
        try
        {
            activity = theActivity;
            audioManager = (AudioManager) activity
                            .getSystemService(Context.AUDIO_SERVICE);
            registerBatteryReceiver(theActivity);
            wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            // On devices with no flash, camera stays null, and setTorchEnabled throws before
            // touching it.
            if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
            {
                camera = Camera.open();
                cameraParameters = camera.getParameters();
            }

            locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            // Up to 10 simultaneous streams on the system stream; the shown code fills only slots
            // 0 and 1 of soundIds.
            soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 0);
            soundIds = new int[10];
            contentResolver = activity.getContentResolver();
            window = activity.getWindow();

            brightness = Settings.System.getInt(activity.getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS,
                            -1);
        }
        catch (Exception ex)
        {
            Log.e("Error", ex.toString());
            ex.printStackTrace();
        }

    }


    public static void setValueListener(ValueListener theListener)
    {
        valueListener = theListener;
    }


    /**
     * commit writes synchronously, so getCurrentTheme sees the new value immediately.
     */
    public static void saveTheme(Theme theme)
    {
        activity.getSharedPreferences("theme", Activity.MODE_PRIVATE).edit().putString("currentTheme",
                        theme.toString()).commit();
    }


    public static void setLoadSoundEnabled(boolean isChecked)
    {
        activity.getSharedPreferences("loadingSound", Activity.MODE_PRIVATE).edit().putBoolean(
                        "loadSound", isChecked).commit();
    }


    /**
     * Values of 20 or less are raised to 20, so 5 becomes 20 while 128 stays 128. The value is
     * stored in the system setting and also applied to this window as brightness / 255, so 128
     * takes effect at once as about 0.50.
     */
    public static void setBrightness(int theBrightness)
    {

        if (theBrightness <= 20)
        {
            brightness = 20;
        }
        else
        {
            brightness = theBrightness;
        }

        Settings.System.putInt(contentResolver,
                        Settings.System.SCREEN_BRIGHTNESS,
                        brightness);

        WindowManager.LayoutParams layoutParameters = window.getAttributes();
        layoutParameters.screenBrightness = ((float) brightness) / 255;
        window.setAttributes(layoutParameters);
    }


    public static void registerBatteryReceiver(Context theActivity)
    {
        theActivity.registerReceiver(new BatteryReceiver(), new IntentFilter(
                        Intent.ACTION_BATTERY_CHANGED));
    }


    public static void setWifiEnabled(boolean isChecked)
    {
        wifiManager.setWifiEnabled(isChecked);
    }


    /**
     * Defaults to true when the preference has never been written.
     */
    public static boolean isLoadSoundEnabled()
    {
        return activity.getSharedPreferences("loadingSound", Activity.MODE_PRIVATE).getBoolean(
                        "loadSound", true);
    }


    public static int getBrightness()
    {
        return brightness;
    }


    /**
     * enable or disable is called only when the adapter is not already in the requested state.
     */
    public static void setBluetoothEnabled(boolean isChecked)
    {
        if (isChecked)
        {
            if (!bluetoothAdapter.isEnabled())
            {
                bluetoothAdapter.enable();
            }
        }
        else
        {
            if (bluetoothAdapter.isEnabled())
            {
                bluetoothAdapter.disable();
            }
        }
    }


    public static int getVolume()
    {
        return audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
    }


    /**
     * Throws ClockException when the device lacks a flash. Switching on sets torch mode and starts
     * a preview on a new SurfaceTexture; switching off sets the flash off and stops the preview.
     * Relies on the camera opened by initialize.
     */
    public static void setTorchEnabled(boolean isEnabled) throws ClockException, IOException
    {
        final boolean hasCameraFlash = activity.getPackageManager()
                        .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        if (!hasCameraFlash)
        {
            throw new ClockException("Device has no torch.");
        }

        if (isEnabled)
        {

            cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(cameraParameters);
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.startPreview();
        }

        else
        {

            cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(cameraParameters);
            camera.stopPreview();
        }
    }


    public static int getMaxVolume()
    {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
    }


    /**
     * Enabling first sends a GPS_ENABLED_CHANGE broadcast when the GPS provider is off. It then
     * sends the settings widget broadcast only when the allowed-providers string lacks gps;
     * disabling sends that broadcast only when the string contains gps. Because that broadcast
     * toggles, these checks choose the direction. Any exception is rethrown as ClockException
     * naming the Android version.
     */
    public static void setGpsEnabled(boolean isChecked) throws ClockException
    {

        try
        {
            if (isChecked)
            {
                if (!locationManager
                                .isProviderEnabled(LocationManager.GPS_PROVIDER))
                {
                    activity.sendBroadcast(new Intent(
                                    "android.location.GPS_ENABLED_CHANGE")
                                    .putExtra("enabled", true));
                }

                // Toggles GPS through the settings power control widget
                if (!(android.provider.Settings.Secure.getString( activity.getContentResolver(), 
                                             android.provider.Settings.Secure.LOCATION_PROVIDERS_ALLOWED ) )
                                             .contains("gps")) 
                {
                    activity.sendBroadcast(new Intent()
                                    .setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider")
                                    .addCategory(Intent.CATEGORY_ALTERNATIVE).setData(Uri.parse("3")));
                }
            }
            
            else
            {
                if ((android.provider.Settings.Secure.getString( activity.getContentResolver(), 
                        android.provider.Settings.Secure.LOCATION_PROVIDERS_ALLOWED ) )
                        .contains("gps")) 
{
	activity.sendBroadcast(new Intent()
	   .setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider")
	   .addCategory(Intent.CATEGORY_ALTERNATIVE).setData(Uri.parse("3")));
}

            }
        }
        catch (Exception ex)
        {
            throw new ClockException("Cannot set GPS mode in "
                            + getAndroidVersionName());
        }
    }


    // A checked toggle locks the rotation
    public static void setAutoRotation(boolean isChecked)
    {
        // Checked writes 0 to the accelerometer setting and unchecked writes 1;
        // isAutoRotationEnabled reads 0 back as true, so the toggle round-trips.
        if (isChecked)
        {
            Settings.System.putInt(activity.getContentResolver(),
                            Settings.System.ACCELEROMETER_ROTATION, 0);
        }
        else
        {
            Settings.System.putInt(activity.getContentResolver(),
                            Settings.System.ACCELEROMETER_ROTATION, 1);
        }

    }


    /**
     * Returns false when wifiManager was never set or the query throws.
     */
    public static boolean isWifiEnabled()
    {
        boolean wifiOn = false;

        try
        {
            if (wifiManager != null)
            {

                wifiOn = wifiManager.isWifiEnabled();
            }
        }
        catch (Exception ex)
        {

        }

        return wifiOn;
    }


    public static void setAirplaneMode(boolean isChecked) throws ClockException
    {
        // From Jelly Bean MR1 on, this throws before writing anything, so the setting write and
        // broadcast run only on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            throw new ClockException("Cannot set airplane mode in " + getAndroidVersionName());
        }

        Settings.System.putInt(activity.getContentResolver(),
                        Settings.System.AIRPLANE_MODE_ON, isChecked ? 1 : 0);

        // Announces the change, with the new value in the state extra.
        activity.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED)

        .putExtra("state", isChecked));
    }


    public static boolean isGpsEnabled()
    {

        boolean gpsStatus = false;

        try
        {
            // Fetched here when initialize did not set it; any failure in this method yields
            // false.
            if (locationManager == null)
            {
                locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            }

            gpsStatus = locationManager
                            .isProviderEnabled(LocationManager.GPS_PROVIDER);

        }
        catch (Exception ex)
        {

        }

        return gpsStatus;
    }


    public static boolean isTorchOn()
    {
        try
        {
            // Reads the flash mode from the camera's current parameters, so it reflects the last
            // setTorchEnabled call. It returns false without a flash, after release, or on error.
            if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) && (camera != null))
            {
                return camera.getParameters().getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH);
            }

        }
        catch (Exception ex)
        {
            Log.e("isTorchOn", ex.toString());
        }

        return false;
    }


    public static boolean isAutoRotationEnabled()
    {
        // True when the setting is 0, which is also the default, matching setAutoRotation, where a
        // checked toggle writes 0.
        return (Settings.System.getInt(activity.getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION,
                        0) == 0);

    }


    public static boolean isAirplaneModeOn()
    {
        return (Settings.System.getInt(activity.getContentResolver(),
                        Settings.System.AIRPLANE_MODE_ON, 0) == 1);
    }


    public static boolean isBluetoothEnabled()
    {

        boolean isEnabled = false;

        try
        {

            if (bluetoothAdapter != null)
            {
                isEnabled = bluetoothAdapter.isEnabled();
            }
        }
        catch (Exception ex)
        {

        }

        return isEnabled;

    }


    public static void playToggleSound()
    {
        soundPool.play(soundIds[0], 1, 1, 0, 0, 1);
    }


    public static void playStartSound()
    {
        soundPool.play(soundIds[1], 1, 1, 0, 0, 1);
    }


    /**
     * Percentage of the data partition in use; for example, 30 free of 120 total gives 100 - 25 =
     * 75.
     */
    public static int getStorageUsedPercent()
    {
        return Math.round(100 - (((float) Environment.getDataDirectory().getFreeSpace()
                        / Environment.getDataDirectory().getTotalSpace()) * 100));
    }


    /**
     * Loads the current theme's pair into slots 0 and 1 on every call, after unloading the pair
     * that an earlier call loaded.
     */
    public static void loadSounds()
    {
        // The previous pair is unloaded before the new pair is loaded into the same slots.
        soundPool.unload(soundIds[0]);
        soundPool.unload(soundIds[1]);
        // Each of the five themes has a case that fills both slots.
        switch (DeviceControl.getCurrentTheme())
        {
            case RADIO:
                soundIds[0] = soundPool.load(activity,
                                R.raw.radio_toggle_switch_sound,
                                1);
                soundIds[1] = soundPool.load(activity, R.raw.radio_start_sound, 1);
                break;

            case FERRARI:
                soundIds[0] = soundPool.load(activity,
                                R.raw.ferrari_toggle_switch_sound,
                                1);
                soundIds[1] = soundPool.load(activity, R.raw.ferrari_start_sound, 1);
                break;

            case IRONMAN:
                soundIds[0] = soundPool.load(activity,
                                R.raw.ironman_toggle_switch_sound,
                                1);
                soundIds[1] = soundPool.load(activity, R.raw.ironman_start_sound, 1);
                break;

            case CLASSROOM:
                soundIds[0] = soundPool.load(activity,
                                R.raw.classroom_toggle_switch_sound,
                                1);
                soundIds[1] = soundPool.load(activity, R.raw.classroom_start_sound, 1);
                break;

            case ROYAL:
                soundIds[0] = soundPool.load(activity,
                                R.raw.royal_toggle_switch_sound,
                                1);
                soundIds[1] = soundPool.load(activity, R.raw.royal_start_sound, 1);
                break;

        }

        // SoundLoadListener replaces any earlier load listener and is notified as this pool
        // finishes loading samples.
        soundPool.setOnLoadCompleteListener(new SoundLoadListener());
    }


    // Finds the VERSION_CODES constant name matching the running SDK level
    private static String getAndroidVersionName()
    {
        String codeName = "";

        Field[] fields = Build.VERSION_CODES.class.getFields();

        for (Field f : fields)
        {
            // codeName is set before the comparison, so if no field matches, the loop ends holding
            // the last field's name.
            codeName = f.getName();

            int value = -1;

            try
            {
                // The object argument is ignored for static fields; on an exception, value stays
                // -1 and cannot equal SDK_INT.
                value = f.getInt(new Object());
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
            catch (NullPointerException e)
            {
                e.printStackTrace();
            }

            if (value == Build.VERSION.SDK_INT)
            {
                break;
            }
        }

        return codeName;
    }

}
