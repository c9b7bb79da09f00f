/*
 * Builds the settings screen from the preferences XML resource and attaches behaviour to two of
 * its entries. super.onCreate runs onCreatePreferences, so the entries exist before onCreate looks
 * them up. The cleanup entry opens a confirmation dialog whose destructive choice empties the
 * counter and device tables on a background thread. The dark theme switch changes the app-wide
 * night mode as soon as its value changes.
 */
package com.ixvidex.atick.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.ixvidex.atick.App;
import com.ixvidex.atick.R;

public class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // findPreference returns null when the key is not in the inflated XML, so each listener is
        // attached only if its entry exists.
        Preference btnClean = findPreference("cleanup_device_list");
        if(btnClean != null) {
            btnClean.setOnPreferenceClickListener(preference -> {
                // The positive button only dismisses the dialog; the deletion is bound to the
                // negative button.
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.txt_cleanup)
                        .setMessage(R.string.txt_cleanup_warn)
                        .setPositiveButton(R.string.txt_cancel, null)
                        .setNegativeButton(R.string.txt_cleanup_button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                App.log("!!!!!!!! Cleanup was clicked");
                                //Clean up the records in db
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        App.log("DAO Delete ------ ALL !!!!!! ---------- ");
                                        // Counters are deleted first, then devices, leaving both
                                        // tables empty.
                                        App.getApp().getDb().counterDao().deleteAll();
                                        App.getApp().getDb().deviceDao().deleteAll();
                                    }
                                }).start();
                            }
                        })
                        .show();
                // Returning true marks the click as handled.
                return true;
            });
        }
        Preference btnTheme = findPreference("opt_theme_dark");
        if(btnTheme != null) {
            btnTheme.setOnPreferenceChangeListener((preference, newValue) -> {
                //Persist saves automatically for preferences
                AppCompatDelegate.setDefaultNightMode((Boolean)newValue ? AppCompatDelegate.MODE_NIGHT_YES: AppCompatDelegate.MODE_NIGHT_NO);
                // Returning true lets the preference store the new value.
                return true;
            });
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // A null rootKey inflates the whole hierarchy.
        setPreferencesFromResource(R.xml.preferences, rootKey);
    }

}
