/*
 * Abstract base for themed control panels that link on-screen controls to DeviceControl.
 * onCreateView first finds the toggles, seek arcs, clocks and indicators under rootView, attaches
 * this fragment as their listener and builds the theme popup. It then reloads the theme sounds and
 * copies the current device state into the controls. User actions arrive through the listener
 * callbacks and go to DeviceControl's static setters; value and volume changes come back through
 * ValueListener and VolumeListener. Errors from device setters that throw ClockException are kept
 * in hasError and errorMessage rather than shown.
 */
package com.ElnoRia;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.triggertrap.seekarc.SeekArc;

import java.io.IOException;

public abstract class ControlFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        ValueListener, VolumeListener, SeekArc.OnSeekArcChangeListener
{
    protected ImageButton exitButton;
    protected ImageButton menuButton;
    protected ToggleButton wifiToggle;
    protected ToggleButton bluetoothToggle;
    protected ToggleButton gpsToggle;
    protected ToggleButton torchToggle;
    protected ToggleButton airplaneToggle;
    protected ToggleButton autoRotationToggle;
    protected ImageView wifiIndicator;
    protected ImageView gpsIndicator;
    protected ImageView bluetoothIndicator;
    protected ImageView torchIndicator;
    protected ImageView airplaneIndicator;
    protected ImageView screenLockIndicator;
    protected ImageView storageIndicator;
    protected ImageView batteryIndicator;
    protected SeekArc volumeSeekArc;
    protected SeekArc brightnessSeekArc;
    protected SeekBar batteryBar;
    protected SeekBar storageBar;
    protected View rootView;
    protected PopupMenu themeMenu;

    protected Typeface typeface;
    protected DigitalClock digitalClock;

    protected CustomDigitalClock ampmClock;
    /**
     * Static, so every instance shares it; it holds whatever value arrived last through
     * onValueChanged.
     */
    protected static int lastValue;

    /**
     * Stays false until updateViewStatus finishes its sync, so the setChecked calls made during
     * that sync do not play the toggle sound.
     */
    protected boolean viewsReady = false;

    /**
     * Set when a toggle's device call throws ClockException; initializeValues clears it together
     * with errorMessage.
     */
    protected boolean hasError;

    protected String errorMessage;


    /**
     * Clears the error state and reloads the current theme's toggle and start sounds into
     * DeviceControl's pool; any exception is only logged.
     */
    private void initializeValues()
    {
        try
        {
            hasError = false;
            errorMessage = "";
            DeviceControl.loadSounds();
        }
        catch (Exception ex)
        {
            Log.e("initializeValues", ex.toString());
            ex.printStackTrace();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The order matters: updateViewStatus dereferences the fields that initializeViews
        // assigns. If initializeViews fails partway, the later fields stay null and
        // updateViewStatus logs the resulting exception.
        initializeViews(rootView);
        initializeValues();
        updateViewStatus();
        return rootView;
    }


    @Override
    public void onValueChanged(int value)
    {
        lastValue = value;
    }


    /**
     * Looks up each control under theRootView and registers this fragment on each one. It then
     * builds the theme popup and registers with DeviceControl and MainActivity for value and
     * volume callbacks. The first failure, such as a missing id that leaves a field null, is
     * logged and skips all remaining setup.
     */
    protected void initializeViews(View theRootView)
    {
        try
        {
            //Buttons, clocks and seek arcs
            exitButton = (ImageButton) theRootView.findViewById(R.id.exit_button);
            menuButton = (ImageButton) theRootView.findViewById(R.id.menu_button);
            digitalClock = (DigitalClock) theRootView.findViewById(R.id.digital_clock);
            ampmClock = (CustomDigitalClock) theRootView.findViewById(R.id.digital_clock_ampm);
            volumeSeekArc = (SeekArc) theRootView.findViewById(R.id.volumeSeekarc);
            brightnessSeekArc = (SeekArc) theRootView.findViewById(R.id.brightnessSeekarc);

            //Indicator lights
            wifiIndicator = (ImageView) theRootView.findViewById(R.id.indicator_light_wifi);
            gpsIndicator = (ImageView) theRootView.findViewById(R.id.indicator_light_gps);
            bluetoothIndicator = (ImageView) theRootView.findViewById(R.id.indicator_light_bluetooth);
            torchIndicator = (ImageView) theRootView.findViewById(R.id.indicator_light_torch);
            airplaneIndicator = (ImageView) theRootView.findViewById(R.id.indicator_light_airplaneMode);
            screenLockIndicator = (ImageView) theRootView.findViewById(R.id.indicator_light_screenLock);

            //Toggle Buttons
            wifiToggle = (ToggleButton) theRootView.findViewById(R.id.wifi_toggle_btn);
            bluetoothToggle = (ToggleButton) theRootView.findViewById(R.id.bluetooth_toggle_btn);
            gpsToggle = (ToggleButton) theRootView.findViewById(R.id.gps_toggle_btn);
            torchToggle = (ToggleButton) theRootView.findViewById(R.id.torch_toggle_btn);
            airplaneToggle = (ToggleButton) theRootView.findViewById(R.id.airplanemode_toggle_btn);
            autoRotationToggle = (ToggleButton) theRootView.findViewById(R.id.autoRotation_toggle_btn);

            //Set Toggle Button listeners
            wifiToggle.setOnCheckedChangeListener(this);
            bluetoothToggle.setOnCheckedChangeListener(this);
            gpsToggle.setOnCheckedChangeListener(this);
            torchToggle.setOnCheckedChangeListener(this);
            airplaneToggle.setOnCheckedChangeListener(this);
            autoRotationToggle.setOnCheckedChangeListener(this);

            //Button and seek arc listeners
            exitButton.setOnClickListener(this);
            menuButton.setOnClickListener(this);
            volumeSeekArc.setOnSeekArcChangeListener(this);
            brightnessSeekArc.setOnSeekArcChangeListener(this);

            // Anchored to menuButton and shown from onClick.
            themeMenu = new PopupMenu(getActivity(), menuButton);
            MenuInflater inflater = themeMenu.getMenuInflater();
            Menu menu = themeMenu.getMenu();
            inflater.inflate(R.menu.themes_menu, menu);

            // Mark the current theme; the last item is the sound option
            for (int i = 0; i <= menu.size() - 2; ++i)
            {
                MenuItem item = menu.getItem(i);

                // An item is checked when the resource entry name of its id equals the saved
                // theme's enum name, ignoring case; for example, an item with id RADIO matches
                // Theme.RADIO.
                if (getResources().getResourceEntryName(item.getItemId()).equalsIgnoreCase(
                        DeviceControl.getCurrentTheme().toString()))
                {
                    item.setChecked(true);
                }
            }

            // Index 5 is the sixth item; its check mark mirrors the stored sound preference, which
            // defaults to on.
            menu.getItem(5).setChecked(DeviceControl.isLoadSoundEnabled());

            // The listener keeps this fragment so it can reach the hosting activity.
            themeMenu.setOnMenuItemClickListener(new ThemeMenuListener(this));

            // DeviceControl holds a single listener field, so the fragment that runs this last
            // receives the value changes.
            DeviceControl.setValueListener(this);
            MainActivity.setVolumeListener(this);
        }
        catch (Exception ex)
        {
            Log.e("initializeViews", ex.toString());
            ex.printStackTrace();
        }
    }


    @Override
    public void onStartTrackingTouch(SeekArc seekArc)
    {}


    @Override
    public void onProgressChanged(SeekArc seekArc, int progress, boolean byUser)
    {
        // Only drags by the user reach DeviceControl. setProgress calls from updateViewStatus and
        // onVolumeChanged arrive with byUser false, so they are not written back to the device.
        if (byUser)
        {
            switch (seekArc.getId())
            {
                case R.id.brightnessSeekarc:
                    DeviceControl.setBrightness(progress);
                    break;
                case R.id.volumeSeekarc:
                    DeviceControl.setVolume(progress);
                    break;
            }
        }
    }


    /**
     * Shows a short toast on the hosting activity, so the fragment must be attached.
     */
    public void showToast(String msg)
    {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onVolumeChanged(int newVolume)
    {
        // Keeps the arc in step with volume changes reported from outside; onProgressChanged
        // ignores this programmatic change.
        volumeSeekArc.setProgress(newVolume);
    }


    @Override
    public void onStopTrackingTouch(SeekArc seekArc)
    {
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        try
        {
            // The sound waits for viewsReady, but any checked-state change made during
            // updateViewStatus still reaches the switch below and calls the matching setter.
            if (viewsReady)
            {
                if (DeviceControl.isLoadSoundEnabled())
                {
                    DeviceControl.playToggleSound();
                }
            }

            // Each toggle id maps to one DeviceControl setter; other ids are ignored.
            switch (buttonView.getId())
            {

                case R.id.wifi_toggle_btn:
                    DeviceControl.setWifiEnabled(isChecked);
                    break;
                case R.id.gps_toggle_btn:
                    DeviceControl.setGpsEnabled(isChecked);
                    break;
                case R.id.bluetooth_toggle_btn:
                    DeviceControl.setBluetoothEnabled(isChecked);
                    break;
                case R.id.torch_toggle_btn:
                    DeviceControl.setTorchEnabled(isChecked);
                    break;
                case R.id.airplanemode_toggle_btn:
                    DeviceControl.setAirplaneMode(isChecked);
                    break;
                case R.id.autoRotation_toggle_btn:
                    DeviceControl.setAutoRotation(isChecked);
                    break;
            }
        }
        catch (ClockException ex)
        {
            // ClockException carries a readable reason, such as a missing torch or an unsupported
            // Android version. It is stored here, and the toggle keeps its new checked state.
            hasError = true;
            errorMessage = ex.getMessage();            
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {

            case R.id.exit_button:
            	// Releasing the camera before finishing turns the torch off. Clearing the static
            	// reference makes DeviceControl.isTorchOn report false afterwards.
            	if(DeviceControl.camera != null)
            	{
            		DeviceControl.camera.stopPreview();
	        		DeviceControl.camera.release();
	        		DeviceControl.camera = null;
            	}
                
                
                getActivity().finish();
                
                break;
            case R.id.menu_button:
                themeMenu.show();
                break;
        }
    }


    /**
     * Copies the current device state into every control. The volume arc's max comes from the same
     * system stream as its progress, so both use one scale.
     */
    protected void updateViewStatus()
    {
        try
        {
             wifiToggle.setChecked(DeviceControl.isWifiEnabled());
             bluetoothToggle.setChecked(DeviceControl.isBluetoothEnabled());
             autoRotationToggle.setChecked(DeviceControl.isAutoRotationEnabled());
             torchToggle.setChecked(DeviceControl.isTorchOn());
             airplaneToggle.setChecked(DeviceControl.isAirplaneModeOn());
             gpsToggle.setChecked(DeviceControl.isGpsEnabled());
             volumeSeekArc.setMax(DeviceControl.getMaxVolume());
             volumeSeekArc.setProgress(DeviceControl.getVolume());
             brightnessSeekArc.setProgress(DeviceControl.getBrightness());

            // Reached only if every call above succeeded; after a failure this method leaves
            // viewsReady false, and the toggles then play no sound.
            viewsReady = true;
        }
        catch (Exception ex)
        {
            Log.e("updateViewStatus", Log.getStackTraceString(ex));
            ex.printStackTrace();
        }
    }

}
