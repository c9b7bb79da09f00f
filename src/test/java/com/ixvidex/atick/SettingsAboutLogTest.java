/*
 * Drives the app under Robolectric to check that each settings entry changes the code that reads
 * it. The theme switch sets the night mode, cleanup empties both tables and auto scan decides
 * whether launch scans. The timeout, format and active-top entries change device liveness, number
 * formatting and list order. It also checks the about screen's version text, the log file's line
 * format, sharing and removal, and that the app's crash handler logs an exception before passing
 * it on.
 */
package com.ixvidex.atick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.material.navigation.NavigationView;
import com.ixvidex.atick.device.ATickDevice;
import com.ixvidex.atick.device.ATickDeviceScanner;
import com.ixvidex.atick.settings.SettingsFragment;
import com.ixvidex.atick.stubs.ATickCounterStandIn;
import com.ixvidex.atick.stubs.Phone;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsAboutLogTest extends AppTestCase {

    /**
     * Selects the menu item through main's own onNavigationItemSelected, as a tap in the drawer
     * would. It then returns the intent main started for the named screen class, so the caller can
     * build that screen from it.
     */
    Intent drawer(int item, Class<?> screen) {
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        main.onNavigationItemSelected(menu.findItem(item));
        return started(main, screen.getName());
    }

    /**
     * Builds SettingsActivity from the intent the drawer started, so the screen gets what the app
     * really sends. The full name is needed because a second SettingsActivity exists in
     * com.ixvidex.atick, used by the last test.
     */
    SettingsFragment openSettings() {
        launch();
        Intent intent = drawer(R.id.nav_settings, com.ixvidex.atick.settings.SettingsActivity.class);
        com.ixvidex.atick.settings.SettingsActivity settings =
                Robolectric.buildActivity(com.ixvidex.atick.settings.SettingsActivity.class, intent).setup().get();
        return (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    @Test
    public void settingsHoldEveryKeyAndTheThemeSwitchChangesNightMode() {
        // The key is the assertion message, so a failure names the missing preference.
        PreferenceFragmentCompat settings = openSettings();
        for (String key : new String[] {"opt_theme_dark", "opt_scan_auto_run", "opt_active_top", "opt_is_log",
                "opt_device_timeout", "opt_format_default", "cleanup_device_list"})
            assertNotNull(key, settings.findPreference(key));
        // The dark theme is on before the click, so one click turns it off and the night mode
        // follows at once.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        settings.findPreference("opt_theme_dark").performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        // The default passed here is true, so reading false proves the click stored the value.
        assertFalse(App.getPref().getBoolean("opt_theme_dark", true));
    }

    @Test
    public void cleanupAfterConfirmationEmptiesTheTables() throws Exception {
        SettingsFragment settings = openSettings();
        ATickDevice device = listed(new ATickCounterStandIn("C4:7F:51:00:12:34", "aTick Kitchen", 1f, 2f, 123456, false));
        settings.findPreference("cleanup_device_list").performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // In this confirmation dialog the negative button is the one that confirms. idle lets the
        // deletion finish before the tables are read.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(db(() -> App.getApp().getDb().deviceDao().getDeviceAll()).isEmpty());
        assertTrue(db(() -> App.getApp().getDb().counterDao().getValuesAll()).isEmpty());
        assertNotNull(device);
    }

    @Test
    public void autoScanOffMeansNoScanOnStart() {
        App.getPref().edit().putBoolean("opt_scan_auto_run", false).commit();
        // Permissions and Bluetooth are both granted, so only the preference can keep the scan
        // from starting. Having no permission request proves launch did not try at all.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        launch();
        assertFalse(ATickDeviceScanner.IsActive);
        assertNull(shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void timeoutFormatAndActiveTopChangeWhatTheirReadersDo() {
        launch();
        ATickDevice first = listed(new ATickCounterStandIn("C4:7F:51:00:12:34", "A", 1f, 2f, 123456, false));
        ATickCounterStandIn second = new ATickCounterStandIn("C4:7F:51:00:56:78", "B", 3f, 4f, 123456, false);
        listed(second);

        // Ten seconds since the last reading is still alive. Once the timeout is 5 the same object
        // is not, so IsAlive reads the preference on each call.
        first.TimeActual = new Date(new Date().getTime() - 10_000);
        assertTrue(first.IsAlive());
        App.getPref().edit().putString("opt_device_timeout", "5").commit();
        assertFalse(first.IsAlive());

        // Without the preference two decimals are used. The stored %.3f then gives 1.500 from the
        // same call.
        assertEquals("1.50", first.GetValueFormatted(1.5, ""));
        App.getPref().edit().putString("opt_format_default", "%.3f").commit();
        assertEquals("1.500", first.GetValueFormatted(1.5, ""));

        // With active-top off, rounds for second and then for a new object at first's address
        // leave first where it was. Once it is on, a round for second moves that device to index
        // 0.
        App.getPref().edit().putBoolean("opt_active_top", false).commit();
        List<ATickDevice> list = ATickDeviceScanner.listDevices;
        int before = list.indexOf(first);
        Phone.run(1, second);
        Phone.run(1, new ATickCounterStandIn("C4:7F:51:00:12:34", "A", 1f, 2f, 123456, false));
        assertEquals(before, list.indexOf(first));
        App.getPref().edit().putBoolean("opt_active_top", true).commit();
        Phone.run(1, second);
        assertEquals(0, list.indexOf(ATickDeviceScanner.getDevice("C4:7F:51:00:56:78")));
    }

    @Test
    public void aboutShowsTheVersion() {
        launch();
        Intent intent = drawer(R.id.nav_about, AboutActivity.class);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("Version 1.21", ((TextView) about.findViewById(R.id.txAboutVersion)).getText().toString());
    }

    @Test
    public void logLinesReachTheFileWhichExitRemovesWhenLoggingIsOff() throws Exception {
        launch();
        App.isFirstRun = false;
        File log = new File(main.getCacheDir(), "atick.log");
        // Deleting the file first means that its existence below can only come from these calls.
        log.delete();
        App.log("not written");
        assertFalse(log.exists());
        App.getPref().edit().putBoolean("opt_is_log", true).commit();
        App.log("written");
        String line = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // A line is the timestamp, a space, the message and CRLF. The hour must be 00 to 23 and
        // the fraction has two digits.
        assertTrue(line, line.matches("\\d{4}-\\d\\d-\\d\\d ([01]\\d|2[0-3]):\\d\\d:\\d\\d\\.\\d\\d written\r\n"));
        // App.formatTime gives a two-digit fraction of hundredths, the shape the pattern above
        // expects.
        assertEquals("2026-01-01 00:15:00.00",
                LocalDateTime.of(2026, 1, 1, 0, 15).format(DateTimeFormatter.ofPattern(App.formatTime)));

        // The log is shared through a chooser, with a stream URI from the app's file provider.
        App.ShareLog(main);
        Intent share = started(main, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("aTick log file", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("com.ixvidex.fileprovider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        // DeleteLogIfNeed keeps the file while logging is on and removes it once the preference is
        // off.
        App.DeleteLogIfNeed();
        assertTrue(log.exists());
        App.getPref().edit().putBoolean("opt_is_log", false).commit();
        App.DeleteLogIfNeed();
        assertFalse(log.exists());
    }

    @Test
    public void uncaughtExceptionIsLoggedAndPassedOnToTheHandlerBefore() throws Exception {
        launch();
        App.getPref().edit().putBoolean("opt_is_log", true).commit();
        Throwable[] passedOn = new Throwable[1];
        // The default handler is restored in finally, so later tests do not inherit the lambda.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // This must be set before onCreate runs again, because the app's handler forwards to the
        // one it finds.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn[0] = e);
        try {
            App.getApp().onCreate();
            Thread worker = new Thread(() -> { throw new IllegalStateException("boom"); });
            worker.start();
            // join returns only after the dying worker's handlers have run, so the assertions see
            // both effects.
            worker.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertEquals("boom", passedOn[0].getMessage());
        String log = new String(Files.readAllBytes(new File(main.getCacheDir(), "atick.log").toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("UNHANDLED EXCEPTION. boom"));
    }

    @Test
    public void otherVersionSettingsSwitchChangesNightMode() {
        // The com.ixvidex.atick screen is driven by calling chDark's change listener with false.
        // The night mode goes off and the screen finishes itself.
        com.ixvidex.atick.SettingsActivity old = Robolectric.buildActivity(com.ixvidex.atick.SettingsActivity.class).setup().get();
        Preference dark = old.chDark;
        dark.getOnPreferenceChangeListener().onPreferenceChange(dark, false);
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertTrue(old.isFinishing());
    }
}
