/*
 * Classroom-themed control screen: it inflates its own layout, finds two SeekBars for storage and
 * battery, and restyles the toggle buttons when they change state. Each handler first calls
 * ControlFragment and then applies only the visual changes, using inherited state such as
 * lastValue, hasError and errorMessage. updateViewStatus disables both bars, so they act as
 * read-only gauges filled from code.
 */
package com.ElnoRia.themes;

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

public class ClassroomThemeFragment extends ControlFragment implements
		OnClickListener, OnCheckedChangeListener, com.triggertrap.seekarc.SeekArc.OnSeekArcChangeListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is assigned before the base onCreateView runs, so the base call already has
		// this theme's layout.
		rootView = inflater.inflate(R.layout.classroom_theme_fragment,
				container, false);
		super.onCreateView(inflater, container, savedInstanceState);
		return rootView;
	}

	@Override
	public void onValueChanged(int value) {
		super.onValueChanged(value);
		// Reads lastValue after the base call rather than the raw argument.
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
		// A checked toggle gets the tick-mark drawable as its background; an unchecked one gets 0,
		// which clears the background.
		int selectedDrawable = R.drawable.board_tick_mark;
		super.onCheckedChanged(compoundButton, isChecked);
		try {
			// A flagged error skips the switch; the catch below shows errorMessage and resets both
			// fields, so the next toggle is handled normally.
			if (hasError)
				throw new ClockException();

			switch (compoundButton.getId()) {
			case R.id.wifi_toggle_btn:
				wifiToggle.setBackgroundResource(isChecked ? selectedDrawable
						: 0);
				break;

			case R.id.gps_toggle_btn:
				gpsToggle.setBackgroundResource(isChecked ? selectedDrawable
						: 0);
				break;
			case R.id.bluetooth_toggle_btn:
				bluetoothToggle.setBackgroundResource(isChecked ? selectedDrawable
						: 0);
				break;
			case R.id.torch_toggle_btn:
				torchToggle.setBackgroundResource(isChecked ? selectedDrawable
						: 0);
				break;
			case R.id.airplanemode_toggle_btn:
				airplaneToggle.setBackgroundResource(isChecked ? selectedDrawable
						: 0);
				break;
			case R.id.autoRotation_toggle_btn:
				autoRotationToggle.setBackgroundResource(isChecked ? selectedDrawable
						: 0);
			}
		} catch (ClockException e) {
			showToast(errorMessage);
			hasError = false;
			errorMessage = null;
		} catch (Exception e) {
			// Any other exception only shows a generic toast and leaves hasError and errorMessage
			// unchanged.
			showToast("An exception occurred");
		}

	}

	@Override
	public void updateViewStatus() {
		super.updateViewStatus();
		// Disabled so the user cannot drag the gauges; their progress is set only here and in
		// onValueChanged.
		storageBar.setEnabled(false);
		batteryBar.setEnabled(false);
		storageBar.setProgress(DeviceControl.getStorageUsedPercent());
		batteryBar.setProgress(lastValue);
	}
}
