/*
 * Plays the theme's start sound each time the pool finishes loading a sample, but only while the
 * sound preference is on.
 */
package com.ElnoRia;

import android.media.SoundPool;

class SoundLoadListener implements SoundPool.OnLoadCompleteListener
{

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
    {
        if(DeviceControl.isLoadSoundEnabled())
        {
            DeviceControl.playStartSound();
        }
        
    }

}
