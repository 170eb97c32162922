/*
 * Hosts one theme fragment chosen by DeviceControl and routes hardware keys. onCreate initialises
 * DeviceControl, then on a fresh start adds the fragment for the current theme to the container.
 * Volume keys report a new volume to one static listener, and back releases DeviceControl's camera
 * before finishing.
 */
package com.ElnoRia;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.ElnoRia.themes.ClassroomThemeFragment;
import com.ElnoRia.themes.FerrariThemeFragment;
import com.ElnoRia.themes.IronManThemeFragment;
import com.ElnoRia.themes.RadioThemeFragment;
import com.ElnoRia.themes.RoyalThemeFragment;

public class MainActivity extends FragmentActivity {

	/**
	 * Static, so one listener serves every instance; each setVolumeListener call replaces it, and
	 * it must be set before a volume key arrives.
	 */
	private static VolumeListener volumeListener;
	
	public static void setVolumeListener(VolumeListener volumeListener) {
		MainActivity.volumeListener = volumeListener;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The finally block runs even when initialize throws and the catch returns, so the theme
		// fragment is still added then.
		try {
			DeviceControl.initialize(this);
		} catch (Exception ce) {
			ce.printStackTrace();
			return;
		} finally {			
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// Skipped on recreation, where the fragment manager restores the fragment already in
			// the container.
			if (savedInstanceState == null) {
				
				switch(DeviceControl.getCurrentTheme()) {
				case RADIO:
					ft.add(R.id.container, new RadioThemeFragment());
					break;
				case FERRARI:
					ft.add(R.id.container, new FerrariThemeFragment());
					break;
				case IRONMAN:
					ft.add(R.id.container, new IronManThemeFragment());
					break;
				case CLASSROOM:
					ft.add(R.id.container, new ClassroomThemeFragment());
					break;
				case ROYAL:
					ft.add(R.id.container, new RoyalThemeFragment());
					default:
						break;
				}
				ft.commit();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Volume keys pass the current volume plus or minus one to the listener set through
		// setVolumeListener, then return false so the system also handles the key.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			int volume = DeviceControl.getVolume();
			volumeListener.onVolumeChanged(volume + 1);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			int volume = DeviceControl.getVolume();
			volumeListener.onVolumeChanged(volume - 1);
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (DeviceControl.camera != null) {
					DeviceControl.camera.stopPreview();
					DeviceControl.camera.release();
					DeviceControl.camera = null;
				}
				finish();
			}
			// Every non-volume key returns true, so the system's default handling, including the
			// usual back behaviour, does not run.
			handled = true;
		}
		return handled;
	}

	
}
