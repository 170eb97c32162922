/*
 * Iron Man-themed control screen where the battery level drives both a fading chest light and the
 * height of a battery image. onCreateView inflates the layout, starts a fade-in on the light
 * before the base setup, and then sets one custom font on both clock views. Each toggle change
 * swaps the button between a highlighted and a plain image and shows or hides a shared light
 * drawable on its indicator. Gauge heights come from a 66 dp maximum scaled by screen density.
 */
package com.ElnoRia.themes;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;

import com.ElnoRia.ClockException;
import com.ElnoRia.ControlFragment;
import com.ElnoRia.DeviceControl;
import com.ElnoRia.R;

public class IronManThemeFragment extends ControlFragment implements OnClickListener,
	OnCheckedChangeListener, com.triggertrap.seekarc.SeekArc.OnSeekArcChangeListener {		
	
	/**
	 * Chest-light image; it is set only in onCreateView and read in onValueChanged and
	 * updateViewStatus, so those must run after view creation.
	 */
	ImageView light;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.ironman_theme_fragment, container, false);
		light = (ImageView)rootView.findViewById(R.id.ironman_Light);
		// The fade_in animation is started once each time the view is created.
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);	
		light.startAnimation(animation);
		
		super.onCreateView(inflater, container, savedInstanceState);
		typeface = Typeface.createFromAsset(getActivity().getAssets(), "terminator real nfi.otf");
		ampmClock.setTypeface(typeface);
		digitalClock.setTypeface(typeface);
		return rootView;
	}
	
	@Override
	public void onValueChanged(int value) {
		super.onValueChanged(value);		
		// Alpha follows the percentage: lastValue 75 gives 0.75, and 0 makes the light fully
		// transparent.
		light.setAlpha(lastValue / 100f);
	    // The height in pixels is lastValue percent of 66 dp; for example, lastValue 50 at density
	    // 2.0 gives 50 * 66 * 2.0 / 100 = 66 px.
	    batteryIndicator.getLayoutParams().height =(int) (lastValue * 66 * getResources().getDisplayMetrics().density / 100);
	    // Editing the LayoutParams field does not re-measure the view by itself; requestLayout
	    // makes the new height take effect.
	    batteryIndicator.requestLayout();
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
		// The same chest-light drawable marks every indicator whose toggle is on.
		int lightDrawable =R.drawable.ironman_chest_light;
		super.onCheckedChanged(compoundButton, isChecked);
		try {
			if (hasError)
				throw new ClockException();
			switch (compoundButton.getId()) {
			case R.id.wifi_toggle_btn:				
				// The unchecked state sets a plain image instead of 0, so each toggle always shows
				// artwork.
				wifiToggle.setBackgroundResource(isChecked ? R.drawable.ironman_wifi_bk : R.drawable.ironman_wifi );
				wifiIndicator.setBackgroundResource(isChecked ? lightDrawable : 0);
				break;
			case R.id.gps_toggle_btn:				
				gpsToggle.setBackgroundResource(isChecked ? R.drawable.ironman_gps_bk : R.drawable.ironman_gps);
				gpsIndicator.setBackgroundResource(isChecked ? lightDrawable : 0);
				break;
			case R.id.bluetooth_toggle_btn:				
				bluetoothToggle.setBackgroundResource(isChecked ? R.drawable.ironman_bluetooth_bk : R.drawable.ironman_bluetooth);
				bluetoothIndicator.setBackgroundResource(isChecked ? lightDrawable : 0);
				break;
			case R.id.torch_toggle_btn:
				torchToggle.setBackgroundResource(isChecked ? R.drawable.ironman_bulb_bk : R.drawable.ironman_bulb);
				torchIndicator.setBackgroundResource(isChecked ? lightDrawable : 0);
				break;
			case R.id.airplanemode_toggle_btn:				
				airplaneToggle.setBackgroundResource(isChecked ? R.drawable.ironman_airplane_bk : R.drawable.ironman_airplane);
				airplaneIndicator.setBackgroundResource(isChecked ? lightDrawable : 0);
				break;
			case R.id.autoRotation_toggle_btn:				
				autoRotationToggle.setBackgroundResource(isChecked ? R.drawable.ironman_lock_bk : R.drawable.ironman_lock);
				screenLockIndicator.setBackgroundResource(isChecked ? lightDrawable : 0);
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
		// The cast comes before the division, so /100 is integer division; for example, storage 50
		// at density 1.5 gives 4950, then 4950 / 100 = 49 px.
		storageIndicator.getLayoutParams().height =(int) (DeviceControl.getStorageUsedPercent() * 66 * getResources().getDisplayMetrics().density) /100;
		// Same alpha and battery height formulas as onValueChanged, so a refresh matches a live
		// update.
		light.setAlpha(lastValue / 100f);
		batteryIndicator.getLayoutParams().height =(int) (lastValue * 66 * getResources().getDisplayMetrics().density / 100);
	}
}
