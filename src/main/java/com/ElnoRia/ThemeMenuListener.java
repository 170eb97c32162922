/*
 * Handles clicks in the theme popup. A theme item replaces the fragment in R.id.container with
 * that theme's fragment and saves the choice; the sound item flips its check mark and stores it as
 * the sound preference. After either, the transaction is committed and an update broadcast goes to
 * every placed widget of this app so it redraws with the new settings.
 */
package com.ElnoRia;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.ElnoRia.themes.ClassroomThemeFragment;
import com.ElnoRia.themes.FerrariThemeFragment;
import com.ElnoRia.themes.IronManThemeFragment;
import com.ElnoRia.themes.RadioThemeFragment;
import com.ElnoRia.themes.RoyalThemeFragment;

class ThemeMenuListener implements PopupMenu.OnMenuItemClickListener
{

    /**
     * Used only to reach the hosting activity.
     */
    final ControlFragment fragment;


    ThemeMenuListener(ControlFragment fragment)
    {
        this.fragment = fragment;
    }


    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        FragmentTransaction fragTransaction = fragment.getActivity().getSupportFragmentManager().beginTransaction();

        // Menu item ids are named like the Theme constants, which is also how ControlFragment
        // finds the item to mark.
        switch (item.getItemId())
        {
            case R.id.RADIO:
                fragTransaction.replace(R.id.container,
                                new RadioThemeFragment());
                DeviceControl.saveTheme(Theme.RADIO);
                break;
            case R.id.FERRARI:
                fragTransaction.replace(
                                R.id.container,
                                new FerrariThemeFragment());
                DeviceControl.saveTheme(Theme.FERRARI);
                break;
            case R.id.IRONMAN:
                fragTransaction.replace(
                                R.id.container,
                                new IronManThemeFragment());
                DeviceControl.saveTheme(Theme.IRONMAN);
                break;
            case R.id.CLASSROOM:
                fragTransaction.replace(R.id.container,
                                new ClassroomThemeFragment());
                DeviceControl.saveTheme(Theme.CLASSROOM);
                break;
            case R.id.ROYAL:
                fragTransaction.replace(R.id.container,
                                new RoyalThemeFragment());
                DeviceControl.saveTheme(Theme.ROYAL);
                break;
            case R.id.sound:
                // Flips the check and saves the new state; no fragment is replaced, so the commit
                // below runs on an empty transaction.
                item.setChecked(!item.isChecked());
                DeviceControl.setLoadSoundEnabled(item.isChecked());
                break;
        }

        // Runs for every item, including sound.
        fragTransaction.commit();

        // Ask all home screen widgets to redraw with the new settings
        Intent intent = new Intent(fragment.getActivity(),
                        WidgetProvider.class);

        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

        // Ids of every placed WidgetProvider instance; these become the broadcast's target list.
        int[] ids = AppWidgetManager.getInstance(fragment.getActivity().getApplication())
                        .getAppWidgetIds(new ComponentName(fragment.getActivity().getApplication(),
                                        WidgetProvider.class));

        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);

        fragment.getActivity().sendBroadcast(intent);

        // Returning true marks the click as handled.
        return true;
    }

}
