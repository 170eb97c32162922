/*
 * Radio-themed control screen that uses two SeekBars as storage and battery gauges and a
 * switch-plus-LED pair for each toggle. After inflating its layout and running the base setup, it
 * applies one asset font to both clock views. On a toggle change, the button shows a switch-on or
 * switch-off image and its indicator a green or red LED, so both states always have a drawable.
 * updateViewStatus disables both bars and fills them from storage use and lastValue.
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
import android.widget.SeekBar;

import com.ElnoRia.ClockException;
import com.ElnoRia.ControlFragment;
import com.ElnoRia.DeviceControl;
import com.ElnoRia.R;

public class RadioThemeFragment extends ControlFragment implements
		OnClickListener, OnCheckedChangeListener, com.triggertrap.seekarc.SeekArc.OnSeekArcChangeListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.radio_theme_fragment, container,
				false);
		super.onCreateView(inflater, container, savedInstanceState);
		// Loaded by file name from assets; the font file must be present, or createFromAsset
		// throws.
		typeface = Typeface.createFromAsset(getActivity().getAssets(),
				"AGENCYB.TTF");
		digitalClock.setTypeface(typeface);
		ampmClock.setTypeface(typeface);

		return rootView;
	}

	@Override
	public void onValueChanged(int value) {
		super.onValueChanged(value);
		// Keeps the battery bar in step with lastValue after the base call has handled the change.
		batteryBar.setProgress(lastValue);
	}

	@Override
	protected void initializeViews(View rootView) {
		super.initializeViews(rootView);
		storageBar = (SeekBar) rootView.findViewById(R.id.storage_bar);
		batteryBar = (SeekBar) rootView.findViewById(R.id.battery_bar);
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton,
			boolean isChecked) {
		// These on-state drawables are shared by every toggle; the off states use switch-off and
		// red-LED images instead of clearing the background.
		int drawableUp = R.drawable.radio_switch_on;
		int drawableLed = R.drawable.radio_led_green;
		super.onCheckedChanged(compoundButton, isChecked);
		try {
			// A flagged error skips all restyling; the catch shows errorMessage and resets
			// hasError and errorMessage for the next toggle.
			if (hasError)
				throw new ClockException();

			switch (compoundButton.getId()) {
			case R.id.wifi_toggle_btn:
				wifiToggle
						.setBackgroundResource(isChecked ? drawableUp
								: R.drawable.radio_switch_off);
				wifiIndicator
						.setBackgroundResource(isChecked ? drawableLed
								: R.drawable.radio_led_red);
				break;

			case R.id.gps_toggle_btn:
				gpsToggle.setBackgroundResource(isChecked ? drawableUp
						: R.drawable.radio_switch_off);
				gpsIndicator
						.setBackgroundResource(isChecked ? drawableLed
								: R.drawable.radio_led_red);
				break;
			case R.id.bluetooth_toggle_btn:
				bluetoothToggle.setBackgroundResource(isChecked ? drawableUp
						: R.drawable.radio_switch_off);
				bluetoothIndicator
						.setBackgroundResource(isChecked ? drawableLed
								: R.drawable.radio_led_red);
				break;
			case R.id.torch_toggle_btn:
				torchToggle.setBackgroundResource(isChecked ? drawableUp
						: R.drawable.radio_switch_off);
				torchIndicator
						.setBackgroundResource(isChecked ? drawableLed
								: R.drawable.radio_led_red);
				break;
			case R.id.airplanemode_toggle_btn:
				airplaneToggle.setBackgroundResource(isChecked ? drawableUp
						: R.drawable.radio_switch_off);
				airplaneIndicator
						.setBackgroundResource(isChecked ? drawableLed
								: R.drawable.radio_led_red);
				break;
			case R.id.autoRotation_toggle_btn:
				// The auto-rotation toggle is paired with the view named screenLockIndicator.
				autoRotationToggle.setBackgroundResource(isChecked ? drawableUp
						: R.drawable.radio_switch_off);
				screenLockIndicator
						.setBackgroundResource(isChecked ? drawableLed
								: R.drawable.radio_led_red);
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
		// Both bars are disabled so they only display values set from code.
		storageBar.setEnabled(false);
		batteryBar.setEnabled(false);
		storageBar.setProgress(DeviceControl.getStorageUsedPercent());
		batteryBar.setProgress(lastValue);
	}
}
