/*
 * Shows the general preferences screen with an up-navigable action bar, and when the dark-theme
 * switch changes it applies night mode app-wide and closes the screen.
 */
package com.ixvidex.atick;

import android.app.ActionBar;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.SwitchPreference;

import androidx.appcompat.app.AppCompatDelegate;

public class SettingsActivity  extends PreferenceActivity
        implements Preference.OnPreferenceChangeListener {

    SwitchPreference chDark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.layout.pref_general);
        ActionBar actionBar = getActionBar();
        if (actionBar != null){
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }

        // The key must name a SwitchPreference in the resource; otherwise the cast or the next
        // line throws.
        chDark = (SwitchPreference) findPreference("opt_theme_dark");
        chDark.setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference p, Object newValue) {
        // newValue is the switch's new Boolean state, so true picks MODE_NIGHT_YES and false
        // MODE_NIGHT_NO.
        AppCompatDelegate.setDefaultNightMode((boolean) newValue
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);

        finish();

        // Returning true lets the switch save the new value.
        return true;
    }

}
