/*
 * Main screen that lists the devices held in ATickDeviceScanner.listDevices through a
 * DeviceItemAdapter, and starts or stops the scanner from the radar button, the drawer switch and
 * the drawer menu. Every start goes through doScanStart, which checks location permission and, on
 * API 31 and up, Bluetooth scan and connect permissions, then Bluetooth LE support and an enabled
 * adapter, prompting the user at the first gap. The prompt results return through
 * onRequestPermissionsResult and onActivityResult, which call doScanStart again. Scanner callbacks
 * notify the adapter and refresh the empty text and radar animation. Filter menu choices are
 * written to the app preferences and reload the list.
 */
package com.ixvidex.atick;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvidex.atick.device.ATickDevice;
import com.ixvidex.atick.device.ATickDeviceListener;
import com.ixvidex.atick.device.ATickDeviceScanner;
import com.ixvidex.atick.deviceview.DeviceActivity;
import com.ixvidex.atick.deviceview.DeviceItemAdapter;
import com.ixvidex.atick.settings.SettingsActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        PopupMenu.OnMenuItemClickListener, ATickDeviceListener {
    /**
     * Set at the start of onCreate so the permission button's click handler can pass this activity
     * to requestPermissions; it points at the most recently created instance.
     */
    public static MainActivity Instance;

    /**
     * Raised only while UpdateSwitchScan sets the drawer switch to match the scanner, so the
     * switch listener ignores that change instead of starting or stopping a scan in response.
     */
    boolean lockSwitchScan = false;
    Switch swScan;

    int REQUEST_ENABLE_BT = 1; // Variable to store request code for BT.
    /**
     * Set by the first initStart, so the first-run check and the auto-start happen once per
     * activity instance; later resumes only re-register the listener and reload the list.
     */
    boolean isStarted;
    boolean isBusy = false;
    View vMain;
    /**
     * Request code used for every permission request here; onRequestPermissionsResult retries the
     * scan only for this code.
     */
    private static final int MY_PERMISSIONS_REQUEST = 1975;
    /**
     * Permission named by the warning panel, written by updatePermissionWarningPanel and requested
     * again by the panel button.
     */
    String permNeeded;

    TextView txEmpty;
    TextView txPerm;
    ConstraintLayout lyPerm;
    Button bPerm;
    ImageButton bScan;
    PopupMenu menuFilter;
    private DeviceItemAdapter adapterDeviceList;
    private RecyclerView rvDevices;
    FloatingActionButton fabShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Instance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        vMain = findViewById(R.id.drawer_layout);

        txEmpty = findViewById(R.id.txEmpty);
        rvDevices = findViewById(R.id.rv_device_list);
        // The adapter is given the RecyclerView itself, this activity as its click listener so
        // taps reach onDeviceClick, and the list's scroll events.
        rvDevices.setLayoutManager(new LinearLayoutManager(this));
        adapterDeviceList = new DeviceItemAdapter();
        adapterDeviceList.setDeviceClickListener(this);
        adapterDeviceList.vRc = rvDevices;
        rvDevices.setAdapter(adapterDeviceList);
        rvDevices.setOnScrollChangeListener(adapterDeviceList);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        lyPerm = findViewById(R.id.lyPermission);
        lyPerm.setVisibility(View.GONE);

        txPerm = findViewById(R.id.txPerm);

        bPerm = findViewById(R.id.bPerm);
        // The result of this request arrives in onRequestPermissionsResult, which may retry the
        // scan.
        bPerm.setOnClickListener(view -> {
            ActivityCompat.requestPermissions(MainActivity.Instance,
                    new String[]{permNeeded}, MY_PERMISSIONS_REQUEST);
        });

        bScan = findViewById(R.id.bRadar);
        bScan.setBackgroundResource(R.drawable.ic_radar_animation);
        bScan.setOnClickListener(view -> {
            // The button follows the scanner's own state rather than the switch, so it stops a
            // running scan and starts one otherwise.
            if (ATickDeviceScanner.IsActive) {
                doScanStop(false);
            } else {
                doScanStart();
            }
        });

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, (DrawerLayout) vMain, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        DrawerLayout drawer = (DrawerLayout) vMain;
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The switch is not a plain view; it sits inside the action view of the scan menu item in
        // the navigation drawer.
        swScan = navigationView.getMenu().findItem(R.id.mi_scan_switch).getActionView().findViewById(R.id.mitem_switch);
        swScan.setOnCheckedChangeListener((s, n) -> {
            if (lockSwitchScan) return;
            if (n) {
                doScanStart();
                // doScanStart can return without starting, for example while a permission or
                // Bluetooth prompt is open, so the switch is set back to the real scanner state
                // half a second later on the main thread.
                new Handler(Looper.getMainLooper()).postDelayed(this::UpdateSwitchScan, 500);
            } else doScanStop(false);
        });
        App.log("aTick app started ...");
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first; otherwise it asks for confirmation before exiting.
        if (drawer.isDrawerOpen(GravityCompat.START)) drawer.closeDrawer(GravityCompat.START);
         else doExit(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the toolbar shows no options menu items.
        return true;
    }

    /**
     * Runs on every resume: the listener and the list are refreshed each time, and the rest only
     * on the first call.
     */
    private void initStart() {
        ATickDeviceScanner.setListener(this);
        UpdateDeviceList();
        if (isStarted) return;
        isStarted = true;
        // The flag defaults to true, so on a fresh install it is cleared and the BLE support
        // snackbar appears once.
        if (App.getPref().getBoolean("is_first_run", true)) {
            App.getPref().edit().putBoolean("is_first_run", false).apply();
            doBleCheck();
        }
        // Auto-start is on unless the preference was set to false.
        if (App.getPref().getBoolean("opt_scan_auto_run", true)) {
            doScanStart();
        }
    }

    /**
     * Moves the switch to the scanner's state with the lock raised, so the change does not feed
     * back into doScanStart or doScanStop.
     */
    void UpdateSwitchScan() {
        if (swScan != null) {
            lockSwitchScan = true;
            swScan.setChecked(ATickDeviceScanner.IsActive);
            lockSwitchScan = false;
        }
    }

    void UpdateDeviceList() {
        int sz = ATickDeviceScanner.listDevices.size();
        // Every current row is announced as removed before the list is reloaded; with sz of 0 no
        // notification is sent.
        if (sz > 0) adapterDeviceList.notifyItemRangeRemoved(0, sz);
        ATickDeviceScanner.LoadDeviceList(this);
    }

    @Override
    public void onDeviceConnectFail(ATickDevice device) {
    }

    @Override
    public void onDeviceUpdate(ATickDevice device) {
        // Each update is handled as a new row at the end of the list.
        AddDevice(device);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initStart();
        // Resumed after initStart has re-registered this activity as the scanner listener.
        ATickDeviceScanner.ScanResume();
        updateView();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the adapter release what it holds once the activity is gone.
        adapterDeviceList.release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.mi_scan_switch) {
            // The drawer item's checked state chooses between starting and stopping.
            if (item.isChecked()) doScanStart();
            else doScanStop(false);
        } else if (id == R.id.nav_help) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_faq)));
            startActivity(intent);
        } else if (id == R.id.nav_settings) {
            doShowSettings();
        } else if (id == R.id.nav_check_ble) {
            doBleCheck();
        } else if (id == R.id.nav_about) {
            doShowAbout();
        } else if (id == R.id.nav_share) {
            doShareList();
        } else if (id == R.id.nav_exit) {
            doExit(false);
        }

        // The drawer closes after any item, including ones not matched above.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check for the integer request code originally supplied to startActivityForResult().
        if (requestCode == REQUEST_ENABLE_BT) {
            // Only an accepted enable request retries the scan; a cancel shows a toast and any
            // other result code is ignored.
            if (resultCode == RESULT_OK) {
                App.log("BT enabled. Start Scan ... ");
                doScanStart();
            } else if (resultCode == RESULT_CANCELED) {
                App.log("BT disabled!");
                Toast.makeText(this, R.string.bt_disabled, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Chooses the panel text: the scan and connect permissions have their own strings and any
     * other non-empty name uses the fine-location text. An empty string hides the panel, which
     * doScanStart does after a successful start.
     */
    void updatePermissionWarningPanel(String perm) {
        int txId;
        permNeeded = perm;
        if (perm.length() > 0) {
            if (permNeeded == android.Manifest.permission.BLUETOOTH_SCAN)
                txId = R.string.txt_perm_bt_scan;
            else if (permNeeded == android.Manifest.permission.BLUETOOTH_CONNECT)
                txId = R.string.txt_perm_bt_connect;
            else txId = R.string.txt_perm_fine_location;
            txPerm.setText(txId);
            lyPerm.setVisibility(View.VISIBLE);
            App.log(getString(txId));
        } else lyPerm.setVisibility(View.GONE);
    }

    private void doBleCheck() {
        int color;
        int message;
        // Green snackbar when the device reports Bluetooth LE support, red otherwise; the text is
        // also logged.
        if (!getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            color = R.color.colorRed;
            message = R.string.ble_not_supported;
        } else {
            color = R.color.colorGreen;
            message = R.string.ble_is_supported;
        }
        String m = getResources().getString(message);
        App.log(m);
        // The action is labelled but has a null listener, so tapping it only dismisses the
        // snackbar.
        Snackbar snackbar = Snackbar.make(vMain, message, Snackbar.LENGTH_LONG).setAction("Action", null);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(this, color));
        snackbar.show();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        {
            // Builds log text such as " a b" for the permissions and " 0 -1" for their results.
            String s = "";
            for (int i = 0; i < permissions.length; i++)
                s += " " + permissions[i];
            String g = "";
            for (int i = 0; i < grantResults.length; i++)
                g += " " + grantResults[i];
            App.log("onRequestPermissionsResult code: " + requestCode + " permissions: [" + s + "]" +
                    " grantResult: [" + g + "]");
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A grant to our own request starts the scan again, and so does a denial that the system
        // wants explained: doScanStart then shows the rationale panel. A denial for good is left
        // there, since asking again would only be answered at once with another denial.
        if (requestCode == MY_PERMISSIONS_REQUEST && grantResults.length > 0
                && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]))) {
            // Waits 200 ms on the calling thread before retrying; an interrupt is rethrown
            // unchecked.
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            App.log("!!!!!!!! onRequestPermissionsResult MY_PERMISSIONS_REQUEST scan again");
            doScanStart();
        } else {
            App.log("!!!!!!!! onRequestPermissionsResult ELSE !!!!!!! exit");
        }
    }

    /**
     * Returns true only when permName is already granted. Otherwise it either shows the
     * explanation panel, when the system wants a rationale, or opens the system request, and
     * returns false in both cases; the request's answer arrives later in
     * onRequestPermissionsResult.
     */
    boolean isPermission(String permName) {
        if (ContextCompat.checkSelfPermission(this, permName) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permName)) {
                App.log("!!!!!!!! isPermision  1  (shouldShowRequestPermissionRationale) = true  " + permName);
                updatePermissionWarningPanel(permName);
                return false;
            } else {
                App.log("!!!!!!!! isPermision 2  shouldShowRequestPermissionRationale = false " + permName);
                ActivityCompat.requestPermissions(this, new String[]{permName}, MY_PERMISSIONS_REQUEST);
                App.log("!!!!!!!! isPermision 22  requestPermissions() " + permName);
                return false;
            }
        } else {
            App.log("!!!!!!!! isPermision 3   " + permName);
        }
        App.log("!!!!!!!! isPermision RETURN TRUE! " + permName);
        return true;
    }

    private void doScanStart() {
        // Guards against a second start while one is running; every early return below, and a
        // failed start, clears the flag again, so a later call can retry once the permission or
        // Bluetooth prompt is answered.
        if (isBusy) return;
        isBusy = true;
        App.log("Scan Start ...");
        try {
            // Checks run in a fixed order and stop at the first gap, so each attempt raises one
            // prompt; the next check happens on the retry after that prompt is answered.
            if (!isPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                isBusy = false;
                App.log("... no ACCESS_FINE_LOCATION");
                return;
            }

            // SDK_INT above R means API 31 and up, where the separate Bluetooth scan and connect
            // runtime permissions are checked.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                if (!isPermission(android.Manifest.permission.BLUETOOTH_SCAN)) {
                    isBusy = false;
                    App.log("... no BLUETOOTH_SCAN");
                    return;
                }
                if (!isPermission(android.Manifest.permission.BLUETOOTH_CONNECT)) {
                    isBusy = false;
                    App.log("... no BLUETOOTH_CONNECT");
                    return;
                }
            }

            // A device without Bluetooth LE support gets a toast and no scan.
            if (!getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                isBusy = false;
                App.log("... BT BLE is not available!");
                Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
                return;
            }
            App.log("Scan Start ... [0] ");
            BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter bluetoothAdapter = manager.getAdapter();
            // A missing or disabled adapter opens the system enable dialog; its answer comes back
            // in onActivityResult, which calls doScanStart again on RESULT_OK.
            if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                App.log("Scan Start ... [1] ");
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                isBusy = false;
                return;
            }

            App.log("Scan Start ... [2] ");
            // After the scanner starts, updateView starts the radar animation, the switch is
            // synced and the permission panel is hidden.
            ATickDeviceScanner.ScanStart(this);
            bScan.setBackgroundResource(R.drawable.ic_radar_animation);
            updateView();
            isBusy = false;
            UpdateSwitchScan();
            updatePermissionWarningPanel("");
            App.log("Scan Start ... done.");
        } catch (Exception ex) {
            isBusy = false;
            App.log("EXCEPTION. Scan Start. " + ex.toString());
        }
    }

    /**
     * silence is passed to the scanner: doExitReal stops with true, user actions with false.
     */
    private void doScanStop(boolean silence) {
        App.log("Scan stop.");
        ATickDeviceScanner.ScanStop(silence);
        UpdateSwitchScan();
        updateView();
    }

    /**
     * Kept so the running radar animation can be stopped when scanning ends.
     */
    AnimationDrawable animationScan;

    private void updateAnimation() {
        if (ATickDeviceScanner.IsActive) {
            bScan.setBackgroundResource(R.drawable.ic_radar_animation);
            // The background is cast to AnimationDrawable because it was just set to the animation
            // resource.
            animationScan = (AnimationDrawable) bScan.getBackground();
            animationScan.start();
        } else {
            if (animationScan != null) {
                animationScan.stop();
                animationScan = null;
            }
            // A still radar frame replaces the animation while no scan runs.
            bScan.setBackgroundResource(R.drawable.ic_radar_frame01_24dp);
        }
    }

    private void doExit(boolean isAsk) {
        // With isAsk the dialog's exit button calls back with isAsk false; cancel just closes the
        // dialog.
        if (isAsk) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.txt_exit_warn)
                    .setPositiveButton(R.string.txt_exit, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface p1, int p2) {
                            doExit(false);
                        }
                    })
                    .setNegativeButton(R.string.txt_cancel, null)
                    .show();

        } else doExitReal();
    }

    /**
     * Stops the scan silently, logs the exit and lets the app remove its log if needed before
     * finishing the activity and ending the process.
     */
    private void doExitReal() {
        doScanStop(true);
        App.log(" aTick app REAL exit APP #####");
        App.DeleteLogIfNeed();
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Override
    public void onDeviceClick(ATickDevice device) {
        // The device is passed to DeviceActivity by its address under the "address" extra.
        Intent intent = new Intent(this, DeviceActivity.class);
        intent.putExtra("address", device.Address);
        startActivity(intent);
    }

    /**
     * Expects the device to be already appended to listDevices and announces it at the last index:
     * with 5 devices, position 4 is inserted.
     */
    private void AddDevice(ATickDevice device) {
        int sz = ATickDeviceScanner.listDevices.size();
        App.log(".... main sz:" + sz + " form: AddDevice: " + device.Name);
        adapterDeviceList.notifyItemInserted(sz - 1);
        updateView();
    }

    private void updateView() {
        // The empty-list text shows only when the scanner holds no devices.
        txEmpty.setVisibility(ATickDeviceScanner.listDevices.size() > 0 ? View.GONE : View.VISIBLE);
        updateAnimation();
    }

    private void doShowAbout() {
        startActivity(new Intent(this, AboutActivity.class));
    }

    /**
     * Builds semicolon-separated rows: one header, then one per device with the reading's date and
     * time in the user's locale formats, name, description and both named, formatted values;
     * App.ShareCsv shares the lines.
     */
    private void doShareList() {
        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());
        DateFormat dateFormatTime = android.text.format.DateFormat.getTimeFormat(getApplicationContext());

        List<String> si = new ArrayList<>();
        si.add("date; time; name; description; name A; value A; name B; value B");
        for (ATickDevice d : ATickDeviceScanner.listDevices) {
            si.add(
                    dateFormat.format(d.counter.dateTime) + ";" +
                    dateFormatTime.format(d.counter.dateTime) + ";" +
                    d.Name + ";" +
                    d.Description + ";" +
                    d.Value01Name + ";" +
                    d.GetValueFormatted(d.counter.value1, d.Value01Format) + ";" +
                    d.Value02Name + ";" +
                    d.GetValueFormatted(d.counter.value2, d.Value02Format));
        }
        App.ShareCsv(this, si);
    }

    private void doShowSettings() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    /**
     * The clicked view's tag must hold the ATickDevice; its name is the subject and getShareInfo
     * the body of a plain-text share chooser.
     */
    public void onClickShare(View view) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        ATickDevice d = (ATickDevice) view.getTag();
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, d.Name);
        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, d.getShareInfo());
        startActivity(Intent.createChooser(sendIntent, getString(R.string.txt_share_via)));
    }

    public void onClickDelete(View view) {
        // A view without a device tag does nothing.
        ATickDevice dev = (ATickDevice) view.getTag();
        if (dev == null) return;
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.txt_delete) + " " + dev.Name)
                .setMessage(R.string.txt_delete_warn)
                .setPositiveButton(R.string.txt_cancel, null)
                .setNegativeButton(R.string.txt_delete_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface p1, int p2) {
                        adapterDeviceList.Delete(dev);
                    }
                })
                .show();
    }

    public void onFilterClick(View view) {
        // The popup is built once, on first use, and reused afterwards.
        if (menuFilter == null) {
            menuFilter = new PopupMenu(this, view);
            MenuInflater inflater = menuFilter.getMenuInflater();
            inflater.inflate(R.menu.menu_filter, menuFilter.getMenu());
            menuFilter.setOnMenuItemClickListener(this);
        }

        SharedPreferences p = App.getPref();
        // Check marks are read from preferences on every open, by position: item 0 hidden filter,
        // 1 unknown filter, 2 compact view, all off by default.
        menuFilter.getMenu().getItem(0).setChecked(p.getBoolean("opt_filter_hidden", false));
        menuFilter.getMenu().getItem(1).setChecked(p.getBoolean("opt_filter_unknown", false));
        menuFilter.getMenu().getItem(2).setChecked(p.getBoolean("opt_compact_view", false));

        menuFilter.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // The popup does not toggle check marks itself, so the item is flipped here before its new
        // state is saved.
        menuItem.setChecked(!menuItem.isChecked());
        String id;

        // mi_filter_hidden maps to opt_filter_hidden, mi_filter_all to opt_filter_unknown, and any
        // other item to opt_compact_view.
        if (menuItem.getItemId() == R.id.mi_filter_hidden)
            id = "opt_filter_hidden";
        else if (menuItem.getItemId() == R.id.mi_filter_all) id = "opt_filter_unknown";
        else id = "opt_compact_view";

        // commit writes synchronously, so the list reload right after reads the new value.
        App.getPref().edit().putBoolean(id, menuItem.isChecked()).commit();
        App.log("Menu item click : " + menuItem.getItemId() + " key:" + id);
        UpdateDeviceList();
        return false;
    }
}
