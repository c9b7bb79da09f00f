/*
 * Opens DeviceActivity by tapping the first entry of main's device list, then checks each tab. The
 * general tab reads over GATT, copies, shares and toggles the scan; the history tab lists readings
 * and exports them as CSV; the chart groups stored readings by period. The helpers share the
 * counter and screen that open sets, replace the device's stored readings and take the first value
 * of each chart column. The counter posts its GATT answers to the main looper, so Phone.run rounds
 * come before read values are checked.
 */
package com.ixvidex.atick.deviceview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ixvidex.atick.App;
import com.ixvidex.atick.AppTestCase;
import com.ixvidex.atick.R;
import com.ixvidex.atick.device.db.ATickCounter;
import com.ixvidex.atick.device.ATickDevice;
import com.ixvidex.atick.device.ATickDeviceScanner;
import com.ixvidex.atick.stubs.ATickCounterStandIn;
import com.ixvidex.atick.stubs.Phone;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.view.ColumnChartView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DeviceActivityTest extends AppTestCase {
    static final String KITCHEN = "C4:7F:51:00:12:34";
    ATickCounterStandIn counter;
    DeviceActivity screen;

    DeviceActivity open() {
        launch();
        counter = new ATickCounterStandIn(KITCHEN, "aTick Kitchen", 123.45f, 67.8f, 123456, true);
        listed(counter);
        RecyclerView list = main.findViewById(R.id.rv_device_list);
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.bDeviceItem).performClick();
        Intent intent = started(main, DeviceActivity.class.getName());
        screen = Robolectric.buildActivity(DeviceActivity.class, intent).setup().get();
        return screen;
    }

    String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void opensWithTheDeviceAndReadsItOverGatt() {
        open();
        assertEquals("aTick Kitchen", text(R.id.txDeviceTitle));
        assertEquals(KITCHEN, text(R.id.txDeviceAddress));
        assertEquals("123.45", text(R.id.txCountValue1));
        // Until the posted answers arrive, the screen shows the advertised values, the device is
        // busy and the scan is paused.
        assertTrue(screen.deviceObj.getIsBusy());
        assertFalse(ATickDeviceScanner.IsActive);

        // Each field then holds the counter's characteristic: ratio 0.01 from its ratios, and
        // TimeAdv 3 from the interval float in its options. Once the reads finish, scanning
        // resumes.
        Phone.run(3);
        ATickDevice device = screen.deviceObj;
        assertEquals("1.0.7", device.Firmware);
        assertEquals("aTick-2", device.Model);
        assertEquals("Vendor", device.Manufacturer);
        assertEquals(0.01, device.Value01Ratio, 1e-6);
        assertEquals(3.1, device.Vdc, 1e-6);
        assertEquals("123456", device.Pin);
        assertEquals(1, device.Mode);
        assertEquals(3, device.TimeAdv);
        assertEquals("3.1", text(R.id.txVdc));
        assertFalse(device.getIsBusy());
        assertTrue(ATickDeviceScanner.IsActive);
        // A single connection served every read.
        assertEquals(1, counter.connectCount);
    }

    String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    Intent shared() {
        return started(screen, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
    }

    void tab(int position) {
        TabLayout tabs = screen.findViewById(R.id.tabPagesDevice);
        tabs.getTabAt(position).select();
        Phone.run(1);
    }

    /** The device's readings are replaced by these: {month, day, hour, value A} in 2026. */
    void readings(int[][] rows) throws Exception {
        int id = screen.deviceObj.id;
        db(() -> {
            // The device's old readings are cleared first, so only these rows exist. Value B is
            // set to twice value A.
            App.getApp().getDb().counterDao().deleteDevice(id);
            for (int[] row : rows) {
                Calendar time = Calendar.getInstance();
                // clear zeroes minutes, seconds and milliseconds. Calendar months count from 0.
                time.clear();
                time.set(2026, row[0], row[1], row[2], 0);
                ATickCounter reading = new ATickCounter();
                reading.idDevice = id;
                reading.dateTime = time.getTime();
                reading.value1 = row[3];
                reading.value2 = row[3] * 2;
                App.getApp().getDb().counterDao().insert(reading);
            }
            return null;
        });
    }

    float[] columns(int chartType) {
        ((RadioButton) screen.findViewById(chartType)).setChecked(true);
        List<Column> columns = ((ColumnChartView) screen.findViewById(R.id.chartView)).getColumnChartData().getColumns();
        float[] values = new float[columns.size()];
        for (int i = 0; i < values.length; i++) values[i] = columns.get(i).getValues().get(0).getValue();
        return values;
    }

    @Test
    public void addressTheScannerDoesNotHoldClosesTheScreen() {
        launch();
        Intent intent = new Intent(main, DeviceActivity.class).putExtra("address", "C4:7F:51:00:99:99");
        // Android runs no more of the lifecycle than onCreate for a screen that finishes there
        screen = Robolectric.buildActivity(DeviceActivity.class, intent).create().get();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void ignoreSwitchIsSavedAtOnce() throws Exception {
        open();
        // The flag is read back from the database while the screen is still open.
        screen.findViewById(R.id.chIgnored).performClick();
        assertTrue(db(() -> App.getApp().getDb().deviceDao().getDevice(KITCHEN)).Ignored);
    }

    @Test
    public void historyListsEachReadingAndSharesThemAsCsv() throws Exception {
        open();
        Phone.run(3);
        // The GATT reads have finished before the stored readings are replaced.
        readings(new int[][] {{0, 10, 8, 100}, {1, 5, 8, 130}});
        tab(1);
        TableLayout table = screen.findViewById(R.id.tableHistory);
        // There is one row per reading. Column 2 of the second row shows its value A with the
        // unit, and the value A header reads Hot.
        assertEquals(2, table.getChildCount());
        assertEquals("130.00 m³", ((TextView) ((TableRow) table.getChildAt(1)).getChildAt(2)).getText().toString());
        assertEquals("Hot", text(R.id.tableHeaderValue1));

        screen.findViewById(R.id.fabShare).performClick();
        Uri uri = shared().getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.ixvidex.fileprovider", uri.getAuthority());
        List<String> csv = Files.readAllLines(new File(screen.getCacheDir(), "data_import.csv").toPath(), StandardCharsets.UTF_8);
        // The CSV in the cache has six lines. The first opens with the device name, and the last
        // ends with the later reading's 130.00 and its doubled 260.00.
        assertEquals(6, csv.size());
        assertTrue(csv.get(0).startsWith("aTick Kitchen;"));
        assertTrue(csv.get(5).endsWith(";130.00;260.00;"));
    }

    @Test
    public void chartGroupsReadingsByPeriodSinceThePreviousBoundary() throws Exception {
        open();
        Phone.run(3);
        // by month: Jan 10, Jan 20, Feb 5, Feb 25, Mar 3
        readings(new int[][] {{0, 10, 8, 100}, {0, 20, 8, 110}, {1, 5, 8, 130}, {1, 25, 8, 150}, {2, 3, 8, 170}});
        tab(2);
        // Each column is the rise from one month's first reading to the next month's first: 130 −
        // 100 = 30 and 170 − 130 = 40. The group begun by the last reading never closes, so it has
        // no column.
        assertArrayEquals(new float[] {30, 40}, columns(R.id.chByMonth), 1e-4f);
        // As is, each column is the rise from the previous reading, and the first is 0: 0, 10, 20,
        // 20, 20.
        assertArrayEquals(new float[] {0, 10, 20, 20, 20}, columns(R.id.chAsIs), 1e-4f);
        // by day: a group closes 24 hours after it began, whatever the gaps between readings
        readings(new int[][] {{5, 1, 0, 0}, {5, 1, 10, 5}, {5, 1, 20, 9}, {5, 2, 6, 14}, {5, 2, 16, 20}});
        // The group from hour 0 closes at the reading 30 hours later, giving 14 − 0. The next
        // group, from 14, gets only 10 more hours and no column.
        assertArrayEquals(new float[] {14}, columns(R.id.chByDay), 1e-4f);
        // by week: Mon Jun 1, Wed Jun 3, Tue Jun 9 (8 days after the group began)
        readings(new int[][] {{5, 1, 8, 0}, {5, 3, 8, 3}, {5, 9, 8, 10}});
        // The reading two days in does not close the group; the one eight days in does, giving 10
        // − 0.
        assertArrayEquals(new float[] {10}, columns(R.id.chByWeek), 1e-4f);
    }

    @Test
    public void tappedColumnIsCopiedAndChartSharedAsPng() throws Exception {
        open();
        Phone.run(3);
        readings(new int[][] {{0, 10, 8, 100}, {1, 5, 8, 130}});
        tab(2);
        ColumnChartView chart = screen.findViewById(R.id.chartView);
        // Selecting column 0, the rise of 30 between the two readings, copies it with the value A
        // label.
        chart.getOnValueTouchListener().onValueSelected(0, 0, chart.getColumnChartData().getColumns().get(0).getValues().get(0));
        assertEquals("Chart Hot: 30.00", clipboard());

        screen.findViewById(R.id.fabShare).performClick();
        assertEquals("com.ixvidex.fileprovider", ((Uri) shared().getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        // The chart goes out as a non-empty data_import.png in the cache.
        assertTrue(new File(screen.getCacheDir(), "data_import.png").length() > 0);
    }

    @Test
    public void generalTabSharesTextCopiesOnTapAndTogglesScan() {
        open();
        Phone.run(3);
        screen.findViewById(R.id.fabShare).performClick();
        // The shared text carries value B with its label and unit. Tapping value A copies the bare
        // number, while the image tagged 2 beside value B copies label, value and unit.
        assertTrue(shared().getStringExtra(Intent.EXTRA_TEXT).contains("Cold 67.80 m³"));
        screen.findViewById(R.id.txCountValue1).performClick();
        assertEquals("123.45", clipboard());
        View imageB = ((View) screen.findViewById(R.id.txCountValue2).getParent()).findViewWithTag("2");
        imageB.performClick();
        assertEquals("Cold 67.80 m³", clipboard());

        // One tap on bRadar stops the scan and a second tap starts it again.
        screen.findViewById(R.id.bRadar).performClick();
        assertFalse(ATickDeviceScanner.IsActive);
        screen.findViewById(R.id.bRadar).performClick();
        assertTrue(ATickDeviceScanner.IsActive);
    }
}
