/*
 * Callback for an integer value change; ControlFragment keeps the latest value.
 */
package com.ElnoRia;

public interface ValueListener
{
    public void onValueChanged(int value);
}
