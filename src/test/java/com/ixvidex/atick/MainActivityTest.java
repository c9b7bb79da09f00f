package com.ixvidex.atick;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.ixvidex.atick.device.ATickDevice;
import com.ixvidex.atick.device.ATickDeviceScanner;
import com.ixvidex.atick.deviceview.DeviceItemAdapter;
import com.ixvidex.atick.stubs.ATickCounterStandIn;
import com.ixvidex.atick.stubs.Phone;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestCase {
    /**
     * Address shared by the kitchen counter, its database record and the pairing broadcast, so
     * lookups by address in the tests all meet the same device.
     */
    static final String KITCHEN = "C4:7F:51:00:12:34";

    /**
     * Tests that expect readable values pass pin 123456; the pin test uses 111111 so the values
     * stay closed.
     */
    ATickCounterStandIn kitchen(int pin, boolean encrypted) {
        return new ATickCounterStandIn(KITCHEN, "aTick Kitchen", 123.45f, 67.8f, pin, encrypted);
    }

    /**
     * findViewByPosition returns null for a row that is not laid out, so this is used only for the
     * first rows of short lists.
     */
    View row(int position) {
        RecyclerView list = main.findViewById(R.id.rv_device_list);
        return list.getLayoutManager().findViewByPosition(position);
    }

    String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Reads the first item of the primary clip, which is what each tap on a row has just copied.
     */
    String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Shares are started through a chooser, so the intent the app built is the one wrapped in its
     * EXTRA_INTENT.
     */
    Intent sharedIntent() {
        return started(main, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void appStartsWithDatabaseAndMainScreen() throws Exception {
        // The activity is built without answering prompts, so only what onCreate sets up is
        // checked here.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        // The database is opened off the main thread through db and holds no devices on a fresh
        // start.
        assertEquals(0, (int) db(() -> App.getApp().getDb().deviceDao().getDeviceAll().size()));
        assertNotNull(((RecyclerView) main.findViewById(R.id.rv_device_list)).getAdapter());
        // With no devices the empty-list text is shown, and with no rationale requested the
        // permission panel stays hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.txEmpty).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.lyPermission).getVisibility());
    }

    @Test
    public void firstStartShowsBleSupportOnceAndScans() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The snackbar is posted, so the looper is idled before its text is read.
        idle();
        TextView snackbar = main.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Bluetooth LE is supported", snackbar.getText().toString());
        // The first-run flag is cleared, which is why the second activity built below shows no
        // snackbar.
        assertFalse(App.getPref().getBoolean("is_first_run", true));
        // auto-scan: the scan start asks for the first permission
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        // A second launch in the same test sees the flag already false.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertNull(again.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text));
    }

    @Test
    public void scanAsksEachPermissionThenBluetooth() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        // Each grant is answered by hand, and the next assertion checks that the app asks the
        // following permission on its own, one per request and in this order.
        for (String permission : new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}) {
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            assertArrayEquals(new String[] {permission}, request.requestedPermissions);
            shadowOf(main.getApplication()).grantPermissions(permission);
            main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[] {PackageManager.PERMISSION_GRANTED});
        }
        // With all three permissions granted the app asks to turn Bluetooth on instead of
        // scanning.
        ShadowActivity.IntentForResult enable = shadow.getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        // Refusing to enable Bluetooth leaves the scan off and explains why in a toast.
        shadow.receiveResult(enable.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Bluetooth is off: scanning needs it", ShadowToast.getTextOfLatestToast());
        assertFalse(ATickDeviceScanner.IsActive);

        main.findViewById(R.id.bRadar).performClick();
        enable = shadow.getNextStartedActivityForResult();
        // The shadow adapter is turned on before the OK result is delivered, as a user's
        // acceptance would leave it.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadow.receiveResult(enable.intent, Activity.RESULT_OK, null);
        assertTrue(ATickDeviceScanner.IsActive);
    }

    @Test
    public void rationalePanelAsksThroughItsButton() {
        // With a rationale due for fine location the app shows its own panel instead of the system
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.lyPermission).getVisibility());
        assertEquals(main.getString(R.string.txt_perm_fine_location), text(main.getWindow().getDecorView(), R.id.txPerm));
        // No request is made until the panel's button is tapped.
        assertNull(shadowOf(main).getLastRequestedPermission());

        main.findViewById(R.id.bPerm).performClick();
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void permissionDeniedForGoodIsNotAskedAgainButOnceDeniedShowsTheRationale() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // A denial when no rationale is due means the user refused for good: no new request is
        // made, so the last request is still the same object.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertSame(request, shadowOf(main).getLastRequestedPermission());

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        // The same denial once a rationale is due brings up the panel instead.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertEquals(View.VISIBLE, main.findViewById(R.id.lyPermission).getVisibility());
    }

    @Test
    public void scanStartsAgainAfterItFailedOrCouldNotStart() {
        launch();
        View radar = main.findViewById(R.id.bRadar);
        // Every registered scan callback reports an internal error, as the system would when a
        // scan fails.
        for (android.bluetooth.le.ScanCallback callback
                : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks())
            callback.onScanFailed(android.bluetooth.le.ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
        // The failure is handled through the main looper, so the scanner reads inactive only after
        // idle.
        idle();
        assertFalse(ATickDeviceScanner.IsActive);
        radar.performClick();
        assertTrue(ATickDeviceScanner.IsActive);

        // in airplane mode the LE scanner is not there while the adapter still reports on
        radar.performClick();
        Settings.Global.putInt(main.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        // With airplane mode on the start does not take and the scanner stays inactive.
        radar.performClick();
        assertFalse(ATickDeviceScanner.IsActive);
        Settings.Global.putInt(main.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        radar.performClick();
        assertTrue(ATickDeviceScanner.IsActive);

        // a start without an activity keeps the one held before
        radar.performClick();
        ATickDeviceScanner.ScanStart(null);
        assertTrue(ATickDeviceScanner.IsActive);
        assertEquals("Scanning started", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recreatedScreenStopsTheOldRefreshTimerAndDropsItsRows() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        Phone.answerPrompts(main);
        listed(kitchen(123456, false));
        // Timer threads are counted before and after recreation; an equal count shows the old
        // screen's refresh timer ended rather than leaving a second one running.
        int timers = timerThreads();
        screen.recreate();
        main = screen.get();
        Phone.idle();
        assertEquals(timers, timerThreads());
        RecyclerView list = main.findViewById(R.id.rv_device_list);
        // Every view holder still in the shared static list must belong to the new adapter, so
        // rows of the destroyed screen are gone.
        for (DeviceItemAdapter.ViewHolder holder : DeviceItemAdapter.listItemsView)
            assertSame(list.getAdapter(), holder.owner);
    }

    /**
     * java.util.Timer names its threads "Timer-" with a number, so counting live threads with that
     * prefix counts running timers.
     */
    static int timerThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().startsWith("Timer-") && thread.isAlive()) count++;
        return count;
    }

    @Test
    public void radarButtonStopsAndStartsScan() {
        launch();
        View radar = main.findViewById(R.id.bRadar);
        Switch scanSwitch = main.swScan;
        assertTrue(ATickDeviceScanner.IsActive);
        // While scanning the radar button shows a running frame animation and the drawer switch is
        // on.
        assertTrue(((AnimationDrawable) radar.getBackground()).isRunning());
        assertTrue(scanSwitch.isChecked());

        radar.performClick();
        assertFalse(ATickDeviceScanner.IsActive);
        assertEquals("Scanning stopped", ShadowToast.getTextOfLatestToast());
        // A stopped scan swaps the animation for a static background.
        assertFalse(radar.getBackground() instanceof AnimationDrawable);
        assertFalse(scanSwitch.isChecked());

        radar.performClick();
        assertTrue(ATickDeviceScanner.IsActive);
        assertEquals("Scanning started", ShadowToast.getTextOfLatestToast());
        assertTrue(scanSwitch.isChecked());
    }

    @Test
    public void drawerSwitchAndItemStopAndStartScan() {
        launch();
        // setChecked fires the switch's listener, so the scan follows the switch without a click.
        main.swScan.setChecked(false);
        assertFalse(ATickDeviceScanner.IsActive);
        main.swScan.setChecked(true);
        assertTrue(ATickDeviceScanner.IsActive);

        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // The menu item's checked state is set before it is handed to the handler, which starts or
        // stops the scan according to it.
        menu.findItem(R.id.mi_scan_switch).setChecked(false);
        main.onNavigationItemSelected(menu.findItem(R.id.mi_scan_switch));
        assertFalse(ATickDeviceScanner.IsActive);
        menu.findItem(R.id.mi_scan_switch).setChecked(true);
        main.onNavigationItemSelected(menu.findItem(R.id.mi_scan_switch));
        assertTrue(ATickDeviceScanner.IsActive);
    }

    @Test
    public void advertisementIsDecodedListedAndSaved() throws Exception {
        launch();
        // An encrypted advertisement with the matching pin decodes into valid values.
        ATickDevice device = listed(kitchen(123456, true));
        assertTrue(device.Valid);
        assertTrue(device.Crypted);
        assertEquals(123.45, device.counter.value1, 1e-4);
        assertEquals(67.8, device.counter.value2, 1e-4);
        // Values are shown with two decimals, so 67.8 appears as "67.80".
        assertEquals("123.45", text(row(0), R.id.txValue0));
        assertEquals("67.80", text(row(0), R.id.txValue1));
        assertEquals(View.GONE, main.findViewById(R.id.txEmpty).getVisibility());
        // Both icons are visible for this encrypted counter that is not paired.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.imgCrypted).getVisibility());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.imgNoPaired).getVisibility());
        ImageView battery = row(0).findViewById(R.id.imgBattery);
        assertEquals(R.drawable.ic_battery_6, shadowOf(battery.getDrawable()).getCreatedFromResId());

        // The advertisement also creates a device record and a first reading in the database.
        assertEquals("aTick Kitchen", db(() -> App.getApp().getDb().deviceDao().getDevice(KITCHEN)).Name);
        int id = device.id;
        // The id is copied to a local so the lambda captures a fixed value.
        assertEquals(123.45, db(() -> App.getApp().getDb().counterDao().getValuesOfDevice(id)).get(0).value1, 1e-4);
    }

    @Test
    public void counterWithAnotherPinShowsClosedValues() {
        launch();
        ATickDevice device = listed(kitchen(111111, true));
        // With the wrong pin the values cannot be decoded: the device is marked invalid and its
        // readings stay 0.
        assertFalse(device.Valid);
        assertEquals(0.0, device.counter.value1, 0.0);
        // The row replaces the value with a closed-values label and hides the value field.
        assertEquals(main.getString(R.string.txt_closed_values), text(row(0), R.id.txNameValue0));
        assertEquals(View.GONE, row(0).findViewById(R.id.txValue0).getVisibility());
    }

    @Test
    public void filterMenuShowsHiddenAndUnknownDevicesAndCompactView() {
        launch();
        ATickDevice device = listed(kitchen(123456, false));
        // Marking the device ignored and saving it makes the reload drop it from the list.
        device.Ignored = true;
        device.Save();
        Phone.idle();
        main.UpdateDeviceList();
        assertTrue(waitReload().isEmpty());
        BluetoothDevice phone = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(phone).setName("Some phone");
        // An advertisement that holds no counter data, from a device that is not a counter.
        ScanResult unknown = new ScanResult(phone, ScanRecord.parseFromBytes(new byte[] {2, 1, 6}), -70, 0);
        advertise(unknown);
        // Without the filter for all devices such an advertisement is not listed.
        assertNull(ATickDeviceScanner.getDevice("00:11:22:33:44:55"));

        // Opening the filter menu once creates menuFilter before its items are read.
        filterItem(0);
        Menu filter = main.menuFilter.getMenu();
        assertEquals(R.id.mi_filter_hidden, filter.getItem(0).getItemId());
        assertEquals(R.id.mi_filter_all, filter.getItem(1).getItemId());
        // The hidden-devices filter brings the ignored counter back into the list.
        main.onMenuItemClick(filterItem(0));
        assertEquals(KITCHEN, waitReload().get(0).Address);
        main.onMenuItemClick(filterItem(1));
        waitReload();
        // With the all-devices filter the unknown advertisement is listed, with device type 0.
        advertise(unknown);
        assertEquals(0, ATickDeviceScanner.getDevice("00:11:22:33:44:55").DeviceType);

        // The third item switches on compact view, stored in the preferences.
        main.onMenuItemClick(filterItem(2));
        assertTrue(App.getPref().getBoolean("opt_compact_view", false));
        waitReload();
        RecyclerView list = main.findViewById(R.id.rv_device_list);
        DeviceItemAdapter.ViewHolder holder = (DeviceItemAdapter.ViewHolder) list.getAdapter().createViewHolder(list, 0);
        // In compact view a new row puts both values in one parent view.
        assertEquals(holder.txValue0.getParent(), holder.txValue1.getParent());
    }

    /**
     * Delivers the result to every scan callback the app registered, with callback type 1 (all
     * matches), then waits for the app to handle it.
     */
    static void advertise(ScanResult result) {
        for (android.bluetooth.le.ScanCallback callback
                : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks())
            callback.onScanResult(1, result);
        Phone.idle();
    }

    /**
     * Tapping the filter button builds the popup again, so each call returns an item of a fresh
     * menu.
     */
    android.view.MenuItem filterItem(int index) {
        main.onFilterClick(main.findViewById(R.id.bFilter));
        return main.menuFilter.getMenu().getItem(index);
    }

    /**
     * Reloads finish asynchronously, so the shared list is read only after Phone.idle.
     */
    java.util.List<ATickDevice> waitReload() {
        Phone.idle();
        return ATickDeviceScanner.listDevices;
    }

    @Test
    public void tapCopiesByTagAndSharesOneDevice() {
        launch();
        listed(kitchen(123456, false));
        // Tapping a value copies only the number; tapping the second value's name copies name,
        // value and unit.
        row(0).findViewById(R.id.txValue0).performClick();
        assertEquals("123.45", clipboard());
        row(0).findViewById(R.id.txNameValue1).performClick();
        assertEquals("Cold 67.80 m³", clipboard());
        // Tapping the title copies a text that includes the device name.
        row(0).findViewById(R.id.txTitle).performClick();
        assertTrue(clipboard().contains("aTick Kitchen"));

        // The share button builds a chooser whose inner intent carries the name as subject and the
        // readings in its text.
        row(0).findViewById(R.id.bDeviceItemShare).performClick();
        Intent share = sharedIntent();
        assertEquals("aTick Kitchen", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Hot 123.45 m³"));
    }

    @Test
    public void longPressShowsDeleteThatRemovesDeviceAndReadings() throws Exception {
        launch();
        ATickDevice device = listed(kitchen(123456, false));
        View delete = row(0).findViewById(R.id.bDeviceItemDelete);
        assertEquals(View.GONE, delete.getVisibility());
        // A long press marks the row for deletion, and UpdateItemView is called by hand so the row
        // redraws at once.
        row(0).findViewById(R.id.txTitle).performLongClick();
        ((DeviceItemAdapter.ViewHolder) ((RecyclerView) main.findViewById(R.id.rv_device_list)).getChildViewHolder(row(0))).UpdateItemView();
        assertEquals(View.VISIBLE, delete.getVisibility());

        delete.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // In this dialog the negative button is the one that confirms deletion.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(ATickDeviceScanner.listDevices.isEmpty());
        int id = device.id;
        // The device record and every reading of its id are gone from the database.
        assertNull(db(() -> App.getApp().getDb().deviceDao().getDevice(KITCHEN)));
        assertTrue(db(() -> App.getApp().getDb().counterDao().getValuesOfDevice(id)).isEmpty());
    }

    @Test
    public void scrollingShowsTheTotalCountOnceItStops() throws Exception {
        launch();
        // Three counters are listed so the toast can show a count above one.
        Phone.run(1, kitchen(123456, false),
                new ATickCounterStandIn("C4:7F:51:00:56:78", "aTick Bath", 1f, 2f, 123456, false),
                new ATickCounterStandIn("C4:7F:51:00:9A:BC", "aTick Garden", 3f, 4f, 123456, false));
        RecyclerView list = main.findViewById(R.id.rv_device_list);
        ((DeviceItemAdapter) list.getAdapter()).onScrollChange(list, 0, 40, 0, 0);
        ShadowToast.reset();
        // Real sleeps let time pass for work that the paused main looper does not drive; each idle
        // then runs what that work posted to it.
        for (int tick = 0; tick < 3; tick++) {
            Thread.sleep(1050);
            idle();
        }
        assertEquals("Devices in list: 3", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerSharesListAsCsvOpensHelpAndChecksBle() throws Exception {
        launch();
        listed(kitchen(123456, false));
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        main.onNavigationItemSelected(menu.findItem(R.id.nav_share));
        // The drawer share sends the CSV file through the file provider, whose authority is
        // checked here.
        Uri uri = sharedIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.ixvidex.fileprovider", uri.getAuthority());
        String csv = new String(Files.readAllBytes(new File(main.getCacheDir(), "data_import.csv").toPath()), StandardCharsets.UTF_8);
        // The file uses "; " between header names, ";" between values and CRLF at line ends; each
        // row ends with both value names and their two-decimal values.
        assertTrue(csv.startsWith("date; time; name; description; name A; value A; name B; value B\r\n"));
        assertTrue(csv.contains(";aTick Kitchen;"));
        assertTrue(csv.contains(";Hot;123.45;Cold;67.80\r\n"));

        main.onNavigationItemSelected(menu.findItem(R.id.nav_help));
        // The help item opens the FAQ address in a viewer.
        Intent help = started(main, Intent.ACTION_VIEW);
        assertEquals(main.getString(R.string.url_faq), help.getDataString());

        // The Bluetooth LE feature is removed so the check reports no support.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        main.onNavigationItemSelected(menu.findItem(R.id.nav_check_ble));
        idle();
        TextView snackbar = main.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Bluetooth LE is not supported", snackbar.getText().toString());
    }

    @Test
    public void backAsksBeforeExit() {
        launch();
        main.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        SecurityManager previous = System.getSecurityManager();
        // System.exit is turned into an exception so the test JVM keeps running; all other
        // permission checks are allowed.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
            @Override public void checkPermission(java.security.Permission perm) { }
        });
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        try {
            // The exit happens in work posted after the button click, so the exception surfaces
            // from idle.
            idle();
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // The previous security manager is restored even if the exit never came.
            System.setSecurityManager(previous);
        }
        // Confirming exit finishes the screen and stops the scan.
        assertTrue(main.isFinishing());
        assertFalse(ATickDeviceScanner.IsActive);
    }

    @Test
    public void pairingRequestOfListedDeviceIsAnsweredWithItsPin() {
        launch();
        ATickCounterStandIn counter = kitchen(123456, false);
        // The listed device's pin is changed after listing, so the answer proves the pin is read
        // from the listed device.
        listed(counter).Pin = "246810";
        Intent request = new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST);
        request.putExtra(BluetoothDevice.EXTRA_DEVICE, counter.device);
        request.putExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.PAIRING_VARIANT_PIN);
        // A PIN pairing request for the counter is broadcast as the system would send it.
        RuntimeEnvironment.getApplication().sendBroadcast(request);
        idle();
        // The shadow device records the pin the app answered with.
        assertArrayEquals("246810".getBytes(), shadowOf(counter.device).getPin());
    }

    @Test
    public void listTimeTextsColoursAndBlinkFollowTheReading() {
        launch();
        ATickDevice device = listed(kitchen(123456, false));
        // The last holder in the shared list belongs to the row just bound for this device.
        DeviceItemAdapter.ViewHolder holder = DeviceItemAdapter.listItemsView.get(DeviceItemAdapter.listItemsView.size() - 1);
        TextView time = holder.txTime;
        long now = new Date().getTime();
        // Ages in seconds: 5 s, 90 s, 2 h and 25 h. 90 s shows as "1 minutes ago", since 90 / 60
        // rounds down to 1.
        int[] ages = {5, 90, 2 * 3600, 25 * 3600};
        String[] texts = {"5 seconds ago", "1 minutes ago", "2 hours ago", "Actual on "};
        // A 0 marks the age that has no colour of its own; the time text then has the same colour
        // as the value text.
        int[] colors = {R.color.colorGreenHigh, R.color.colorBlueHigh, R.color.colorBlueHigh, 0};
        for (int i = 0; i < ages.length; i++) {
            holder.device.TimeActual = new Date(now - ages[i] * 1000L);
            holder.UpdateItemView();
            assertTrue(time.getText().toString(), time.getText().toString().startsWith(texts[i]));
            int expected = colors[i] == 0 ? holder.txValue0.getCurrentTextColor() : main.getColor(colors[i]);
            assertEquals(expected, time.getCurrentTextColor());
        }
        holder.device.TimeActual = new Date();
        // A clicked device makes its title animate on the next update.
        holder.device.IsClicked = true;
        holder.UpdateItemView();
        assertNotNull(holder.txTitle.getAnimation());
        assertEquals(device, holder.device);
    }
}
