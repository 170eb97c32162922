/*
 * Royal-themed control screen that draws storage and battery as rotated needles and shows an icon
 * on each toggle only while it is on. onCreateView inflates the layout, runs the base setup, and
 * then sets a script font from assets on both clock views. The battery needle uses bounds 318 and
 * 410 both on live changes and on a full refresh.
 */
package com.ElnoRia.themes;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;

import com.ElnoRia.ClockException;
import com.ElnoRia.ControlFragment;
import com.ElnoRia.DeviceControl;
import com.ElnoRia.R;

public class RoyalThemeFragment extends ControlFragment implements OnClickListener,
	OnCheckedChangeListener, com.triggertrap.seekarc.SeekArc.OnSeekArcChangeListener {	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.royal_theme_fragment, container, false);
		super.onCreateView(inflater, container, savedInstanceState);
		
		typeface = Typeface.createFromAsset(getActivity().getAssets(), "Parisienne-Regular.ttf");
		digitalClock.setTypeface(typeface);
		ampmClock.setTypeface(typeface);
		
		return rootView;
	}
	
	
	@Override
	public void onValueChanged(int value) {
		super.onValueChanged(value);
		// Passes 318 as the first argument and lastValue mapped by mapPercentToRange between 318
		// and 410.
		DeviceControl.rotateImage(318, DeviceControl.mapPercentToRange(lastValue,318, 410), batteryIndicator);
	}

	@Override
	protected void initializeViews(View rootView) {
		super.initializeViews(rootView);
		storageIndicator = (ImageView) rootView.findViewById(R.id.storage_bar);
		batteryIndicator = (ImageView) rootView.findViewById(R.id.battery_bar);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton compoundButton,
			boolean isChecked) {
		super.onCheckedChanged(compoundButton, isChecked);
		try {
			// A flagged error skips the switch; the catch shows errorMessage and clears both
			// fields so later toggles are processed.
			if (hasError)
				throw new ClockException();
			switch (compoundButton.getId()) {
			case R.id.wifi_toggle_btn:				
				// The icon goes on the toggle itself when checked; unchecked passes 0, which
				// removes the background.
				wifiToggle.setBackgroundResource(isChecked ? R.drawable.royal_wifi : 0 );
				break;
			case R.id.gps_toggle_btn:				
				gpsToggle.setBackgroundResource(isChecked ? R.drawable.royal_gps : 0);
				break;
			case R.id.bluetooth_toggle_btn:				
				bluetoothToggle.setBackgroundResource(isChecked ? R.drawable.royal_bluetooth : 0);
				break;
			case R.id.torch_toggle_btn:
				torchToggle.setBackgroundResource(isChecked ? R.drawable.royal_bulb : 0);
				break;
			case R.id.airplanemode_toggle_btn:				
				airplaneToggle.setBackgroundResource(isChecked ? R.drawable.royal_airplane : 0);
				break;
			case R.id.autoRotation_toggle_btn:				
				autoRotationToggle.setBackgroundResource(isChecked ? R.drawable.royal_lock : 0);
				break;
		}
		} catch (ClockException e) {
			showToast(errorMessage);
			hasError = false;
			errorMessage = null;
		} catch (Exception e) {
			showToast("An exception occurred");
		}		
	}
	

	@Override
	public void updateViewStatus() {
		super.updateViewStatus();
		// The storage needle uses 310 as both the first argument and the lower bound, while the
		// battery needle below uses 318.
		DeviceControl.rotateImage(310, DeviceControl.mapPercentToRange(DeviceControl.getStorageUsedPercent(), 310, 410), storageIndicator);
		DeviceControl.rotateImage(318, DeviceControl.mapPercentToRange(lastValue, 318, 410), batteryIndicator);
	}
}
