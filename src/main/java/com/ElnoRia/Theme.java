/*
 * Five selectable themes; parseTheme maps any unknown or null name to RADIO instead of throwing.
 */
package com.ElnoRia;

public enum Theme
{
    RADIO,
    FERRARI,
    IRONMAN,
    CLASSROOM,
    ROYAL;

	public static Theme parseTheme(String theme)
    {
	    try
        {
            return Theme.valueOf(theme);
        } catch(Exception ex)
        {
            return Theme.RADIO;
        }
    }
    
}
