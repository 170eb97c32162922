/*
 * Ferrari-themed control screen that shows storage and battery as rotated ImageView needles rather
 * than bars, and lights an icon for each toggle. onCreateView inflates the layout, runs the base
 * setup, and then sets a custom font from assets on the AM/PM clock. onValueChanged and
 * updateViewStatus turn the battery needle with the same bounds, 180 and 458, so a live change and
 * a full refresh put it in the same position.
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

public class FerrariThemeFragment extends ControlFragment implements
		OnClickListener, OnCheckedChangeListener, com.triggertrap.seekarc.SeekArc.OnSeekArcChangeListener {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.ferrari_theme_fragment, container, false);
		super.onCreateView(inflater, container, savedInstanceState);
		// The font is loaded by file name from the app's assets; if the file is absent,
		// createFromAsset throws and the view is not created.
		typeface = Typeface.createFromAsset(getActivity().getAssets(), "hemi head bd it.ttf");
		ampmClock.setTypeface(typeface);
		
		return rootView;
	}
	
	
	@Override
	public void onValueChanged(int value) {
		super.onValueChanged(value);
		// Passes 180 as the first argument and lastValue mapped by mapPercentToRange between 180
		// and 458.
		DeviceControl.rotateImage(180, DeviceControl.mapPercentToRange(lastValue, 180, 458), batteryIndicator);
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
			// fields so later toggles work again.
			if (hasError)
				throw new ClockException();
			switch (compoundButton.getId()) {
			case R.id.wifi_toggle_btn:
				// Only the indicator ImageViews change here, not the toggles: checked shows the
				// matching icon, and unchecked clears the background with 0.
				wifiIndicator.setBackgroundResource(isChecked ? R.drawable.ferrari_wifi : 0);
				break;

			case R.id.gps_toggle_btn:
				gpsIndicator.setBackgroundResource(isChecked ? R.drawable.ferrari_gps : 0);
				break;
			case R.id.bluetooth_toggle_btn:
				bluetoothIndicator.setBackgroundResource(isChecked ? R.drawable.ferrari_blutooth : 0);
				break;
			case R.id.torch_toggle_btn:
				torchIndicator.setBackgroundResource(isChecked ? R.drawable.ferrari_bulb : 0);
				break;
			case R.id.airplanemode_toggle_btn:
				airplaneIndicator.setBackgroundResource(isChecked ? R.drawable.ferrari_plane : 0);
				break;
			case R.id.autoRotation_toggle_btn:
				// The auto-rotation toggle drives the view named screenLockIndicator, using the
				// lock icon.
				screenLockIndicator.setBackgroundResource(isChecked ? R.drawable.ferrari_lock : 0);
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
		// The storage needle uses the same 180 to 458 mapping as the battery needle on the next
		// line.
		DeviceControl.rotateImage(180, DeviceControl.mapPercentToRange(DeviceControl.getStorageUsedPercent(), 180, 458), storageIndicator);
		DeviceControl.rotateImage(180, DeviceControl.mapPercentToRange(lastValue, 180, 458), batteryIndicator);
	}
}
