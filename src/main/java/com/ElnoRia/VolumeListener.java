/*
 * Callback with a new volume; ControlFragment moves its volume arc to it.
 */
package com.ElnoRia;

public interface VolumeListener
{
    public void onVolumeChanged(int newVolume);
}
