/*
 * Checks the property screen, reached from DeviceActivity's button. It shows the model, maker and
 * firmware read over GATT, and a save goes both to the device row and, as characteristic writes,
 * to the counter. The second test saves while the counter's connection is still open and expects
 * the write on the connection made after pause and resume.
 */
package com.ixvidex.atick.deviceview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvidex.atick.App;
import com.ixvidex.atick.AppTestCase;
import com.ixvidex.atick.R;
import com.ixvidex.atick.device.ATickDevice;
import com.ixvidex.atick.device.db.ATickDeviceRecord;
import com.ixvidex.atick.stubs.ATickCounterStandIn;
import com.ixvidex.atick.stubs.Phone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class DevicePropActivityTest extends AppTestCase {
    static final String KITCHEN = "C4:7F:51:00:12:34";

    @Test
    public void savedPropertiesReachTheDatabaseAndTheCounter() throws Exception {
        launch();
        ATickCounterStandIn counter = new ATickCounterStandIn(KITCHEN, "aTick Kitchen", 123.45f, 67.8f, 123456, true);
        listed(counter);
        RecyclerView list = main.findViewById(R.id.rv_device_list);
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.bDeviceItem).performClick();
        DeviceActivity device = Robolectric.buildActivity(DeviceActivity.class, started(main, DeviceActivity.class.getName())).setup().get();
        Phone.run(3);
        device.findViewById(R.id.fabDeviceProp).performClick();
        // The button finishes the device screen and starts the property screen with its own
        // intent.
        assertTrue(device.isFinishing());
        Intent open = started(device, DevicePropActivity.class.getName());
        DevicePropActivity props = Robolectric.buildActivity(DevicePropActivity.class, open).setup().get();
        // Three rounds let the property screen's GATT reads arrive before the fields are checked.
        Phone.run(3);
        assertEquals("1.0.7", ((TextView) props.findViewById(R.id.txPropFirmware)).getText().toString());
        assertEquals("aTick-2", ((TextView) props.findViewById(R.id.txPropModel)).getText().toString());
        assertEquals("Vendor", ((TextView) props.findViewById(R.id.txPropManufacturer)).getText().toString());

        ((EditText) props.findViewById(R.id.edName)).setText("Kitchen water");
        ((EditText) props.findViewById(R.id.edValue02Measure)).setText("L");
        ((EditText) props.findViewById(R.id.edPin)).setText("246810");
        ((EditText) props.findViewById(R.id.edValue01)).setText("200.5");
        props.findViewById(R.id.bPropSave).performClick();
        Phone.run(3);

        ATickDeviceRecord row = db(() -> App.getApp().getDb().deviceDao().getDevice(KITCHEN));
        assertEquals("Kitchen water", row.Name);
        assertEquals("L", row.Value02Measure);
        assertEquals("246810", row.Pin);
        // The PIN reaches the counter as a little-endian int and value A as a float. The counter
        // saw three connections in all, one of them from the device screen.
        assertEquals(246810, counter.pin());
        assertEquals(200.5f, counter.values()[0], 1e-4f);
        assertEquals(3, counter.connectCount);
        // deviceObj holds what was saved, not the values read before.
        ATickDevice read = props.deviceObj;
        assertEquals("246810", read.Pin);
        assertEquals(200.5, read.counter.value1, 1e-4);

        // the counter now encrypts with the new PIN, which the app decodes with the stored one
        Phone.run(1, counter);
        assertTrue(read.Valid);
        assertEquals(200.5, read.counter.value1, 1e-4);
    }

    @Test
    public void saveWhileTheCounterIsStillConnectedGoesOutOnTheNextConnection() {
        launch();
        // This counter is unencrypted, and the screen is opened with just the address extra.
        ATickCounterStandIn counter = new ATickCounterStandIn(KITCHEN, "aTick Kitchen", 123.45f, 67.8f, 123456, false);
        listed(counter);
        Intent open = new Intent(main, DevicePropActivity.class).putExtra("address", KITCHEN);
        ActivityController<DevicePropActivity> screen = Robolectric.buildActivity(DevicePropActivity.class, open).setup();
        DevicePropActivity props = screen.get();
        // the reads have arrived; the disconnect has not
        for (int task = 0; task < 10000 && !props.deviceObj.isAvailable; task++)
            shadowOf(Looper.getMainLooper()).runOneTask();
        // The device is still busy, so this save cannot go out on the current connection.
        assertTrue(props.deviceObj.getIsBusy());
        ((EditText) props.findViewById(R.id.edValue01)).setText("200.5");
        props.findViewById(R.id.bPropSave).performClick();
        Phone.run(3);

        // Pause and resume make the screen connect again, and that connection carries the pending
        // value.
        screen.pause().resume();
        Phone.run(3);
        assertEquals(200.5f, counter.values()[0], 1e-4f);
    }
}
