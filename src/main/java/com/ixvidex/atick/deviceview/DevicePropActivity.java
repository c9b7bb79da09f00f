/*
 * Lets the user view and edit the stored settings of one counter found by the scanner and write
 * them back. onCreate looks up the shared device object by the address in the launching intent and
 * fills the read-only info and the editable fields from it. onResume registers this screen as the
 * device's listener and connects, and each update then refreshes the info, refilling the editable
 * fields only when the device turns available. The save button copies the fields back into the
 * same shared object, stores it and asks it to apply the values to the counter.
 */
package com.ixvidex.atick.deviceview;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixvidex.atick.App;
import com.ixvidex.atick.R;
import com.ixvidex.atick.device.ATickDevice;
import com.ixvidex.atick.device.ATickDeviceListener;
import com.ixvidex.atick.device.ATickDeviceScanner;
import com.ixvidex.atick.wait.Wait;

public class DevicePropActivity extends AppCompatActivity implements ATickDeviceListener
{
    /**
     * Address of the counter, taken from the "address" extra of the intent that opened this
     * screen.
     */
    String Address;

    /**
     * The object held by the scanner's list, not a copy: edits made here are seen by every other
     * screen that uses the same device.
     */
    public ATickDevice deviceObj;
    TextView txAddress, txFirmware, txModel, txManufacturer;
    EditText edName, edPin, edTimeAdv, edMode;
    EditText edValue01Name, edValue02Name, edValue01Measure, edValue02Measure;
    EditText edValue01Format, edValue02Format, edValue01Ratio, edValue02Ratio, edValue01, edValue02;
    CheckBox chValue01Hide, chValue02Hide;
    // The editable fields are filled again only when a read from the device arrives, so an
    // advertisement does not overwrite what the user is typing.
    boolean wasAvailable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_prop);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.txt_properties);
        }

        Intent callingIntent = getIntent();
        Address = callingIntent.getStringExtra("address");
        // The scanner must still list this address, since UpdateInfo and UpdateFields read the
        // object's fields at once.
        deviceObj = ATickDeviceScanner.getDevice(Address);

        txAddress = findViewById(R.id.txPropAddress);
        txFirmware = findViewById(R.id.txPropFirmware);
        txModel = findViewById(R.id.txPropModel);
        txManufacturer = findViewById(R.id.txPropManufacturer);
        edName = findViewById(R.id.edName);
        edPin = findViewById(R.id.edPin);
        edValue01Name = findViewById(R.id.edValue01Name);
        edValue02Name = findViewById(R.id.edValue02Name);
        edValue01Measure = findViewById(R.id.edValue01Measure);
        edValue02Measure = findViewById(R.id.edValue02Measure);
        edValue01Format = findViewById(R.id.edValue01Format);
        edValue02Format = findViewById(R.id.edValue02Format);
        chValue01Hide = findViewById(R.id.chValue01Hide);
        chValue02Hide = findViewById(R.id.chValue02Hide);
        edValue01Ratio = findViewById(R.id.edValue01Ratio);
        edValue02Ratio = findViewById(R.id.edValue02Ratio);
        edValue01 = findViewById(R.id.edValue01);
        edValue02 = findViewById(R.id.edValue02);
        edTimeAdv = findViewById(R.id.edTimeAdv);
        edMode = findViewById(R.id.edMode);

        findViewById(R.id.bPropSave).setOnClickListener(view -> doSave());

        // Both are filled from what the device object already holds, so the screen shows values
        // before any connection finishes.
        UpdateInfo();
        UpdateFields();
    }

    @Override
    protected void onResume() {
        App.log("--------   onResume DEVICE PROP ACTIVITY !!!!!!!!!!!! -");
        // As on the device screen: listen first, so the read after connecting reaches this screen.
        deviceObj.setListener(this);
        super.onResume();
        // The wait indicator is shown before Connect so it is already up when the connection work
        // starts.
        Wait.Show(DevicePropActivity.this, null);
        // Connect runs on every resume, so returning to this screen reads the counter again.
        deviceObj.Connect();
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    private void UpdateInfo()
    {
        // These four values are display only; they are refreshed on every update from the device,
        // unlike the editable fields.
        txAddress.setText(deviceObj.Address);
        txFirmware.setText(deviceObj.Firmware);
        txModel.setText(deviceObj.Model);
        txManufacturer.setText(deviceObj.Manufacturer);
    }
    /////////////////////////////////////////////////////////////////////////////////////////////////
    private void UpdateFields()
    {
        edName.setText(deviceObj.Name);
        edPin.setText(deviceObj.Pin);
        edValue01Name.setText(deviceObj.Value01Name);
        edValue02Name.setText(deviceObj.Value02Name);
        edValue01Measure.setText(deviceObj.Value01Measure);
        edValue02Measure.setText(deviceObj.Value02Measure);
        edValue01Format.setText(deviceObj.Value01Format);
        edValue02Format.setText(deviceObj.Value02Format);
        chValue01Hide.setChecked(deviceObj.Value01Hide);
        chValue02Hide.setChecked(deviceObj.Value02Hide);
        // Numbers are shown through String.valueOf, so a ratio of 1 appears as "1.0" and a mode of
        // 3 as "3"; doSave parses the same text back.
        edValue01Ratio.setText(String.valueOf(deviceObj.Value01Ratio));
        edValue02Ratio.setText(String.valueOf(deviceObj.Value02Ratio));
        // The two counter readings are editable too, and doSave writes the edited numbers back
        // into the counter object.
        edValue01.setText(String.valueOf(deviceObj.counter.value1));
        edValue02.setText(String.valueOf(deviceObj.counter.value2));
        edTimeAdv.setText(String.valueOf(deviceObj.TimeAdv));
        edMode.setText(String.valueOf(deviceObj.Mode));
    }
    /////////////////////////////////////////////////////////////////////////////////////////////////
    private void doSave()
    {
        // The text fields are copied first and the numeric ones parsed after them, so a bad number
        // stops the save after the strings above it are already set on the shared object, while
        // Save and applyDevice are skipped.
        try {
            deviceObj.Name = edName.getText().toString();
            deviceObj.Pin = edPin.getText().toString();
            deviceObj.Value01Name = edValue01Name.getText().toString();
            deviceObj.Value02Name = edValue02Name.getText().toString();
            deviceObj.Value01Measure = edValue01Measure.getText().toString();
            deviceObj.Value02Measure = edValue02Measure.getText().toString();
            deviceObj.Value01Format = edValue01Format.getText().toString();
            deviceObj.Value02Format = edValue02Format.getText().toString();
            deviceObj.Value01Hide = chValue01Hide.isChecked();
            deviceObj.Value02Hide = chValue02Hide.isChecked();
            // parseDouble accepts "2" or "0.5" but throws NumberFormatException on an empty field
            // or on a comma decimal such as "0,5".
            deviceObj.Value01Ratio = Double.parseDouble(edValue01Ratio.getText().toString());
            deviceObj.Value02Ratio = Double.parseDouble(edValue02Ratio.getText().toString());
            deviceObj.counter.value1 = Double.parseDouble(edValue01.getText().toString());
            deviceObj.counter.value2 = Double.parseDouble(edValue02.getText().toString());
            // TimeAdv and Mode are whole numbers: "10" parses, while "10.0" or an empty field
            // throws and ends the save with a toast.
            deviceObj.TimeAdv = Integer.parseInt(edTimeAdv.getText().toString());
            deviceObj.Mode = Integer.parseInt(edMode.getText().toString());
        } catch (NumberFormatException ex) {
            App.log("ERROR: " + ex.getMessage());
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        // The record is stored at once; the writes to the counter go out on the next connection.
        deviceObj.Save();
        deviceObj.applyDevice();
        // The toast uses the name just taken from the form, so a renamed device is confirmed under
        // its new name.
        Toast.makeText(this, deviceObj.Name + "\n" + getString(R.string.txt_saved), Toast.LENGTH_SHORT).show();
    }
    /////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // Only the up arrow is handled here; any other item returns false so the menu event is not
        // consumed.
        return false;
    }
    /////////////////////////////////////////////////////////////////////////////////////////////////
    // ATICK LISTENER
    /////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onDeviceUpdate(ATickDevice device) {
        // Device callbacks can arrive off the main thread, so the view changes are posted to the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UpdateInfo();
                // wasAvailable starts false, so the first update with isAvailable true refills the
                // form; further updates while it stays true do not, and a change to false and back
                // to true refills it once more.
                if (deviceObj.isAvailable && !wasAvailable) UpdateFields();
                wasAvailable = deviceObj.isAvailable;
            }
        });
    }
    /**
     * Clicks and failed connections need no handling on this screen; a failed connect only leaves
     * the fields as they were.
     */
    @Override
    public void onDeviceClick(ATickDevice device) {
    }
    @Override
    public void onDeviceConnectFail(ATickDevice device) {
    }
}
