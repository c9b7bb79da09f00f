/*
 * Shows one counter device, chosen by the "address" extra, on three tabs: its live state, a table
 * of stored readings, and a column chart of how much it counted per period. The scanner supplies
 * the device object, and the activity registers itself as listener with both the scanner and the
 * device, so each update refreshes the view and the radar button. Stored readings are loaded into
 * listValues. The history table fills listCsv from them for sharing, and the chart first turns
 * them into per-period deltas in listGroupValues. Each resume shows the wait indicator and
 * reconnects the device.
 */
package com.ixvidex.atick.deviceview;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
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
import com.ixvidex.atick.device.db.ATickCounter;
import com.ixvidex.atick.device.db.ATickCounterDao;
import com.ixvidex.atick.wait.Wait;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.ColumnChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;

/**
 * Both the scanner and the device call back into this activity as their listener, so
 * onDeviceUpdate can run whenever either reports a change while the screen exists.
 */
public class DeviceActivity extends AppCompatActivity implements ATickDeviceListener
{
    /**
     * Address passed by the caller in the "address" extra; it is used to look up the device and is
     * shown as the initial title until the device name replaces it.
     */
    String Address;

    /**
     * Every handler and tab reads and writes this device object; it is never null past onCreate.
     */
    public ATickDevice deviceObj ;
    TextView txDeviceAddress;
    TextView txDeviceTitle;
    TextView txCountValue1, txCountValue2;
    TextView txValueName1, txValueName2, txValueMeasure1, txValueMeasure2;
    TextView txVdc;
    TextView txDeviceDateActual;
    TableLayout lyTable;
    ImageView imgPaired, imgNoPaired, imgBattery;
    ImageView imgCrypted, imgNoCrypted;
    ImageButton bScan;
    Switch chIgnore;
    AnimationDrawable animationScan;
    FloatingActionButton fabProp, fabShare;
    View tabGeneral, tabHistory, tabChart;

    /**
     * Readings of this device as loaded by the worker thread in GetValues; the table and
     * GroupValues both read this field rather than a returned copy.
     */
    public List<ATickCounter> listValues;
    /**
     * Lines of the history CSV built by UpdateHistory; the share button hands this list on while
     * the history tab is visible.
     */
    public List<String> listCsv;
    /**
     * Per-period deltas built by GroupValues for the chart, rebuilt from scratch on each chart
     * update.
     */
    public List<ATickCounter> listGroupValues;
    ColumnChartView chartColumn ;
    /**
     * Holds the checked radio button id, which GroupValues compares against the four grouping ids;
     * it starts as the by-month id.
     */
    int selectedChartType = R.id.chByMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);

            actionBar.setDisplayShowTitleEnabled(true);
        }

        View bFilter = findViewById(R.id.bFilter);
        bFilter.setVisibility(View.GONE); // no filter in this page

        // The device lookup depends on this extra, so opening the screen without an address leaves
        // the lookup to decide whether the screen stays.
        Intent callingIntent = getIntent();
        Address = callingIntent.getStringExtra("address");
        deviceObj = ATickDeviceScanner.getDevice(Address);
        // A device the scanner does not hold (its list was reloaded, or the process started anew)
        // closes the screen.
        if (deviceObj == null) { finish(); return; }

        txDeviceAddress = findViewById(R.id.txDeviceAddress);
        txDeviceAddress.setText(Address);
        txDeviceTitle = findViewById(R.id.txDeviceTitle);
        txDeviceTitle.setText(Address);
        txCountValue1 = findViewById(R.id.txCountValue1);
        txCountValue2 = findViewById(R.id.txCountValue2);
        txValueName1 = findViewById(R.id.txCountName1);
        txValueName2 = findViewById(R.id.txCountName2);
        txValueMeasure1 = findViewById(R.id.txCountMeasure1);
        txValueMeasure2 = findViewById(R.id.txCountMeasure2);
        txVdc = findViewById(R.id.txVdc);

        chIgnore = findViewById(R.id.chIgnored);

        imgPaired = findViewById(R.id.imgPaired);
        imgNoPaired = findViewById(R.id.imgNoPaired);
        imgCrypted = findViewById(R.id.imgCrypted);
        imgNoCrypted = findViewById(R.id.imgNoCrypted);
        imgBattery = findViewById(R.id.imgBattery);

        // pages
        tabGeneral = findViewById(R.id.tabDeviceGeneral);
        tabHistory = findViewById(R.id.tabDeviceHistory);
        tabChart = findViewById(R.id.tabDeviceChart);

        lyTable = findViewById(R.id.tableHistory);

        // Showing tab 0 first keeps the history and chart pages hidden and skips loading them
        // until their tab is picked.
        setVisibleTab(0);

        TabLayout tabLayout = findViewById(R.id.tabPagesDevice);
        // Each selection shows only that page and reloads its data, so the history and chart
        // reflect the database at the moment the tab is opened.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                setVisibleTab(tab.getPosition());
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        txDeviceDateActual = findViewById(R.id.txDeviceDateActual);
        bScan = findViewById(R.id.bRadar);
        bScan.setBackgroundResource(R.drawable.ic_radar_animation);
        // The radar button toggles scanning, then redraws its animation to match the new scanner
        // state.
        bScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ATickDeviceScanner.IsActive) { ATickDeviceScanner.ScanStop(true); }
                else { ATickDeviceScanner.ScanStart(DeviceActivity.this); }
                updateAnimation();
            }
        });

        fabShare = findViewById(R.id.fabShare);
        fabShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share content follows the visible page: device info as plain text for the
                // general tab, the CSV lines for history, and a PNG of the chart container for the
                // chart tab.
                if (tabGeneral.getVisibility() == View.VISIBLE)
                {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, deviceObj.Name);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, deviceObj.getShareInfo());
                    startActivity(Intent.createChooser(sendIntent, getString(R.string.txt_share_via)));
                }
                else if (tabHistory.getVisibility() == View.VISIBLE)
                {
                    App.ShareCsv(DeviceActivity.this,listCsv);
                }
                else if (tabChart.getVisibility() == View.VISIBLE)
                {
                    App.SharePNG(DeviceActivity.this, findViewById(R.id.tabDeviceChart));
                }
            }
        });

        fabProp =  findViewById(R.id.fabDeviceProp);
        fabProp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opens the properties screen for the same address and closes this one, so
                    // returning from properties does not land back here.
                    Intent deviceIntent = new Intent(DeviceActivity.this, DevicePropActivity.class);
                    deviceIntent.putExtra("address",deviceObj.Address);
                    startActivity(deviceIntent);
                    DeviceActivity.this.finish();
                } catch (Exception ex) {
                    App.log("ERROR: " + ex.getMessage());
                }
            }
        });

        // Registering with the scanner lets scan results reach onDeviceUpdate, which also drives
        // the radar animation.
        ATickDeviceScanner.setListener(this);

        ((RadioGroup)findViewById(R.id.rgChartType)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The checked button's id becomes the grouping mode directly, so each radio button
                // id must be one of the four grouping ids; any other id makes GroupValues split
                // nothing and the chart comes out empty.
                selectedChartType = i;
                UpdateChart();
            }
        });

        // The chart zooms and scrolls only horizontally, and selecting a column hands the touched
        // value to ValueTouchListener.
        chartColumn = findViewById(R.id.chartView);
        chartColumn.setInteractive(true);
        chartColumn.setZoomType(ZoomType.HORIZONTAL);
        chartColumn.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        chartColumn.setOnValueTouchListener(new ValueTouchListener());
        chartColumn.setValueSelectionEnabled(true);

        // The chart is built once here after it is configured, because showing tab 0 earlier did
        // not trigger a chart update.
        UpdateChart();
    }

    @Override
    protected void onResume() {
        App.log("--------   onResume DEVICE ACTIVITY !!!!!!!!!!!! -");

        // The device listener is set again on each resume so device updates reach this activity
        // after returning from another screen.
        if (deviceObj != null) { deviceObj.setListener(this); }

        super.onResume();

        // UpdateView runs before connecting, so the screen first shows the values the device
        // object already holds.
        UpdateView();

        // The wait indicator is shown before connecting; deviceObj is non-null here, since
        // onCreate closes the screen without one.
        Wait.Show(DeviceActivity.this,null);
        deviceObj.Connect();
        updateAnimation();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    private void UpdateView()
    {
        // Copies every device field into the widgets inside runOnUiThread, so the refresh runs on
        // the UI thread whichever thread calls it.
        if (deviceObj != null)
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    imgPaired.setVisibility(deviceObj.Paired ? View.VISIBLE : View.GONE);
                    imgNoPaired.setVisibility(!deviceObj.Paired ? View.VISIBLE : View.GONE);
                    imgCrypted.setVisibility(deviceObj.Crypted ? View.VISIBLE : View.GONE);
                    imgNoCrypted.setVisibility(!deviceObj.Crypted ? View.VISIBLE : View.GONE);
                    // battery drawables are consecutive resources, indexed by the 3-bit charge level
                    if (deviceObj.VdcPercent3bit != 0) imgBattery.setImageResource(deviceObj.VdcPercent3bit + R.drawable.ic_battery_1 - 1);
                    imgBattery.setVisibility(deviceObj.VdcPercent3bit != 0 ? View.VISIBLE : View.GONE);
                    txVdc.setText(String.format("%.1f",deviceObj.Vdc).trim());
                    // The voltage text hides at or below 0.1, for example when no voltage has been
                    // read yet, and the battery icon likewise hides for a zero charge level.
                    txVdc.setVisibility(deviceObj.Vdc > 0.1 ? View.VISIBLE : View.GONE);
                    txDeviceTitle.setText(deviceObj.Name);
                    chIgnore.setChecked(deviceObj.Ignored);
                    txCountValue1.setText(deviceObj.GetValue(0));
                    txCountValue2.setText(deviceObj.GetValue(1));
                    txValueName1.setText(deviceObj.Value01Name);
                    txValueName2.setText(deviceObj.Value02Name);
                    txValueMeasure1.setText(deviceObj.Value01Measure);
                    txValueMeasure2.setText(deviceObj.Value02Measure);
                    // The last-update time shows as a long date plus time in the device's locale
                    // settings, both taken from TimeActual.
                    java.text.DateFormat dateFormat = android.text.format.DateFormat.getLongDateFormat(getApplicationContext());
                    java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(getApplicationContext());
                    txDeviceDateActual.setText(dateFormat.format(deviceObj.TimeActual) + " " + timeFormat.format(deviceObj.TimeActual));
                    fabProp.show();
                }
            });

        }
    }
    /////////////////////////////////////////////////////////////////////////////////////////////////
    private void updateAnimation() {
        // The button background shows a connect animation while the device is busy, a radar
        // animation while scanning, and a static radar frame otherwise. The busy check comes
        // first, so it wins when both hold. The casts rely on both animated backgrounds being
        // frame animations.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (deviceObj != null && deviceObj.getIsBusy()) {
                    bScan.setBackgroundResource(R.drawable.ic_connect_animation);
                    animationScan = (AnimationDrawable)bScan.getBackground();
                    animationScan.start();
                }
                else if (ATickDeviceScanner.IsActive) {
                    bScan.setBackgroundResource(R.drawable.ic_radar_animation);
                    animationScan = (AnimationDrawable)bScan.getBackground();
                    animationScan.start();
                }
                else {
                    // Stopping the previous animation before swapping in the static frame leaves
                    // no animation running on a discarded background.
                    if (animationScan != null) { animationScan.stop(); animationScan = null; }
                    bScan.setBackgroundResource(R.drawable.ic_radar_frame01_24dp);
                }
            }
        });
    }
    /////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow closes the screen; any other item is reported unhandled by
        // returning false.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }
    /////////////////////////////////////////////////////////////////////////////////////////////////
    // ATICK LISTENER
    /////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onDeviceUpdate(ATickDevice device) {
        // Addresses match case-insensitively, and only an update for the shown device refreshes
        // the widgets.
        if (deviceObj.Address.compareToIgnoreCase(device.Address) == 0)
        {
            App.log("DEVICE onDeviceUpdate !!!!!!!!!!!!!!! avil:" + device.isAvailable + "  alive:" + device.IsAlive() );
            UpdateView();
        }
        // The animation is refreshed for updates from any device, because scan state changes reach
        // this callback too.
        updateAnimation();
    }
    /////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onDeviceClick(ATickDevice device) {
    }
    @Override
    public void onDeviceConnectFail(ATickDevice device) {
    }
    /////////////////////////////////////////////////////////////////////////////////////////////////

    public void onClickCopy(View view)
    {
        // An empty result means nothing is copied, which happens for views other than text and
        // images or for images whose tag is not "1" or "2".
        String result="";
        if (view instanceof TextView) result = ((TextView) view).getText().toString();
        else if (view instanceof ImageView)
        {
            App.log("----------- image!!!!!: tag: " + view.getTag().toString());
            // Image tag "1" copies channel A's value string and tag "2" copies channel B's,
            // matching indexes 0 and 1 on the device.
            if (view.getTag().toString().equalsIgnoreCase("1")) result = deviceObj.GetValueString(0);
            else if (view.getTag().toString().equalsIgnoreCase("2")) result = deviceObj.GetValueString(1);
        }
        if (result.isEmpty()) return;
        App.CopyToClipboard(result);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////
    public void onCheckIgnore(View view)
    {
        // The switch state becomes the device's Ignored flag, is saved right away, and a toast
        // shows the device name with the new status.
        if (view instanceof Switch) {
            deviceObj.Ignored = ((Switch) view).isChecked();
            deviceObj.Save();
            String s = deviceObj.Ignored ? getResources().getString(R.string.txt_ignored) : getResources().getString(R.string.txt_visibled);
            Toast.makeText(this, deviceObj.Name + "\n" + s, Toast.LENGTH_SHORT).show();
        }
    }
    //////////////////////////////////////////////////////////////////////////////////////////////////////
    private void setVisibleTab(int position)
    {
        // Exactly one page is visible for positions 0 to 2; opening history or chart reloads its
        // data from the database.
        tabGeneral.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        tabHistory.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        tabChart.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
        if (position == 1) UpdateHistory();
        else if (position == 2) UpdateChart();
    }
    //////////////////////////////////////////////////////////////////////////////////////////////////////
    private List<ATickCounter> GetValues()
    {
        // The database query runs on a separate thread and this one waits for it, so the caller
        // gets listValues back synchronously.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                ATickCounterDao dao = App.getApp().getDb().counterDao();
                listValues = dao.getValuesOfDevice(deviceObj.id);
            }
        });
        t.start();
        try {
            // The wait is bounded at 3000 ms, and an interrupt is swallowed; either way the method
            // returns whatever listValues holds at that moment.
            t.join(3000);
        } catch (InterruptedException e) { }
        return listValues;
    }
    //////////////////////////////////////////////////////////////////////////////////////////////////////
    private void UpdateHistory() {
        // The table and CSV are rebuilt from scratch on each call, so repeated tab switches do not
        // stack rows.
        lyTable.removeAllViews();
        listCsv = new ArrayList<>();
        // HEADER
        TextView tabH1 = findViewById(R.id.tableHeaderValue1);
        tabH1.setText(deviceObj.Value01Name);
        TextView tabH2 = findViewById(R.id.tableHeaderValue2);
        tabH2.setText(deviceObj.Value02Name);
        // With no readings the table stays empty and listCsv stays an empty list, so sharing from
        // this tab then shares no lines.
        if (GetValues() != null) {
            java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());
            java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(getApplicationContext());
            // The CSV begins with four header lines (device name, description and address; the
            // export time; column titles; channel names), followed by one line per reading.
            listCsv.add(deviceObj.Name + ";" + deviceObj.Description + ";" + deviceObj.Address);
            listCsv.add(App.Now() + ";");
            listCsv.add("Date;Time; Channel A; Channel B;");
            listCsv.add(";; " + deviceObj.Value01Name + "; " + deviceObj.Value02Name + ";");
            for (int i = 0; i < listValues.size(); i++) {
                ATickCounter val = listValues.get(i);
                TableRow tr = new TableRow(this);
                String csv = "";
                TextView tx1 = new TextView(this);
                tx1.setGravity(Gravity.CENTER);
                tx1.setText(dateFormat.format(val.dateTime));
                tr.addView(tx1);
                // Each CSV line repeats the table cells separated by semicolons but without the
                // measure units, for example a date, a time, then the two formatted channel
                // values.
                csv += dateFormat.format(val.dateTime) + ";";
                TextView tx2 = new TextView(this);
                tx2.setGravity(Gravity.CENTER);
                tx2.setText(timeFormat.format(val.dateTime));
                tr.addView(tx2);
                csv += timeFormat.format(val.dateTime) + ";";
                TextView tx3 = new TextView(this);
                tx3.setGravity(Gravity.CENTER);
                tx3.setText(deviceObj.GetValueFormatted(val.value1,deviceObj.Value01Format) + " " + deviceObj.Value01Measure);
                tr.addView(tx3);
                csv += deviceObj.GetValueFormatted(val.value1,deviceObj.Value01Format) + ";";
                TextView tx4 = new TextView(this);
                tx4.setGravity(Gravity.CENTER);
                tx4.setText(deviceObj.GetValueFormatted(val.value2,deviceObj.Value02Format) + " " + deviceObj.Value02Measure);
                tr.addView(tx4);
                csv += deviceObj.GetValueFormatted(val.value2,deviceObj.Value02Format) + ";";
                lyTable.addView(tr);
                listCsv.add(csv);
            }
        }
    }
    //////////////////////////////////////////////////////////////////////////////////////////////////////
    public static int getWeekDay(Date date) {
        // Returns Calendar's day-of-week number in the default time zone, from 1 for Sunday to 7
        // for Saturday.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }
    //////////////////////////////////////////////////////////////////////////////////////////////////////
    public static int getMonth(Date date) {
        // Returns Calendar's zero-based month number, so January gives 0 and December 11.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.MONTH);
    }
    //////////////////////////////////////////////////////////////////////////////////////////////////////
    public static String getMonthString(Date date) {
        // Returns the full month name in the default locale, used as the x-axis label in by-month
        // mode.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.getDisplayName(Calendar.MONTH,Calendar.LONG,Locale.getDefault());
    }
    //////////////////////////////////////////////////////////////////////////////////////////////////////
    public static long getDaysDelta(Date dateFrom, Date dateTo)
    {
        // Counts whole 24-hour periods between the two times; for example 36 hours gives 1 and 23
        // hours gives 0, and a later start than end gives 0.
        long diff = dateTo.getTime() - dateFrom.getTime();
        if (diff < 0) return 0;
        return diff / (1000 * 60 * 60 * 24);
    }
    //////////////////////////////////////////////////////////////////////////////////////////////////////
    private List<ATickCounter> GroupValues(int groupType)
    {
        // Builds one entry per group boundary holding what the counter counted since the previous
        // boundary, not a running total; the first reading only seeds the baseline and never
        // produces an entry on its own.
        listGroupValues = new ArrayList<>();
        // The baseline values and date come from the first reading, which needs at least one
        // element in the list.
        if (listValues == null || listValues.isEmpty()) return listGroupValues;
        double value1 = listValues.get(0).value1;
        double value2 = listValues.get(0).value2;
        Date dt = listValues.get(0).dateTime;
        for (int i = 0; i< listValues.size(); i++)
        {
            ATickCounter val = listValues.get(i);
            boolean split = false;
            // In month mode a reading splits when its month number differs from the group's first
            // reading. Example: readings of 10 on 5 January, 15 on 20 January, 22 on 3 February
            // and 30 on 1 March give two entries, 12 dated 3 February and 8 dated 1 March.
            if (groupType == R.id.chByMonth) {
                split = getMonth(val.dateTime) != getMonth(dt);
            }
            else if (groupType == R.id.chByWeek) {
                // A new week starts when seven or more whole days have passed, or when the
                // day-of-week number goes down (Calendar counts Sunday as 1), so a reading on a
                // lower-numbered weekday than the group's first one begins a new group.
                split = getDaysDelta(dt,val.dateTime) >= 7 || getWeekDay(dt) > getWeekDay(val.dateTime);
            }
            else if (groupType == R.id.chByDay) {
                // Splits only after 24 full hours since the group began, so two readings on
                // different calendar days but less than a day apart stay in one group.
                split = getDaysDelta(dt,val.dateTime) >= 1;
            }
            else if (groupType == R.id.chAsIs) {
                // In as-is mode every reading is a boundary, so each column is the change since
                // the previous reading. The loop starts at index 0, so the first column compares
                // the first reading with itself and holds zero.
                split = true;
            }

            // The delta is taken against the reading that began the group, and the baseline moves
            // only at a boundary, so each column holds the whole change over its period.
            if (split)
            {
                ATickCounter val2 = new ATickCounter();
                val2.value1 = val.value1 - value1;
                val2.value2 = val.value2 - value2;
                // The entry carries the date of the reading that closed the period, so chart
                // labels name where each period ended, not where it began.
                val2.dateTime = val.dateTime;
                listGroupValues.add(val2);
                value1 = val.value1;
                value2 = val.value2;
                dt = val.dateTime;
            }
        }
        return listGroupValues;
    }
    //////////////////////////////////////////////////////////////////////////////////////////////////////
    protected void UpdateChart() {
        // The chart is not rebuilt at all when the load gives no list, leaving whatever chart data
        // was set before.
        if (GetValues() == null) return;
        // Columns are build by subcolumns.
        List<ATickCounter> listGroups = GroupValues(selectedChartType);

        List<Column> columns = new ArrayList<>();

        List<AxisValue> axisValues = new ArrayList<>();

        // Column i and axis value i share the same index, so each x label sits under its column.
        for (int i = 0; i< listGroups.size(); ++i)
        {
            List<SubcolumnValue> values = new ArrayList<>();
            // A hidden channel adds no subcolumn, so a column has two, one or zero bars depending
            // on the hide flags; values are narrowed to float for the chart.
            if (!deviceObj.Value01Hide) values.add(new SubcolumnValue((float) listGroups.get(i).value1, deviceObj.GetValueColor(0)));
            if (!deviceObj.Value02Hide) values.add(new SubcolumnValue((float) listGroups.get(i).value2, deviceObj.GetValueColor(1)));
            Column c = new Column(values);
            c.setHasLabelsOnlyForSelected(true);
            columns.add(c);
            AxisValue av = new AxisValue(i);
            // Month mode labels columns with the month name, and every other mode uses the short
            // date format of the device's settings.
            av.setLabel(selectedChartType == R.id.chByMonth ? getMonthString(listGroups.get(i).dateTime) : android.text.format.DateFormat.getDateFormat(getApplicationContext()).format(listGroups.get(i).dateTime));
            axisValues.add(av);
        }

        // TICK X AXIS
        Axis axisX = new Axis();
        axisX.setValues(axisValues);
        // TICK Y AXIS
        Axis axisY = new Axis().setHasLines(true);
        // The y-axis name lists the visible channels' units, giving one unit if both match
        // case-insensitively, for example "kWh", and two joined by a comma otherwise, for example
        // "kWh, m3".
        String axisName = "";
        if (!deviceObj.Value01Hide) axisName += deviceObj.Value01Measure;
        if (!deviceObj.Value02Hide)
        {
            if (!deviceObj.Value01Measure.equalsIgnoreCase(deviceObj.Value02Measure))
                axisName += (!axisName.isEmpty() ? ", " : "") + deviceObj.Value02Measure;
        }
        axisY.setName(axisName);

        ColumnChartData data = new ColumnChartData();
        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);
        data.setColumns(columns);

        // Setting new chart data replaces the previous columns, and the zoom type is set again
        // together with the new data.
        chartColumn.setColumnChartData(data);
        chartColumn.setZoomType(ZoomType.HORIZONTAL);
    }
    /**
     * Copies a titled, formatted text of the touched bar to the clipboard instead of showing it.
     */
    private class ValueTouchListener implements ColumnChartOnValueSelectListener {
        @Override
        public void onValueSelected(int columnIndex, int subColumnIndex, SubcolumnValue value) {
            // Subcolumn 0 is channel A unless channel A is hidden; then the only subcolumn is B.
            boolean isChannelA = subColumnIndex == 0 && !deviceObj.Value01Hide;
            // The bar value is formatted with its channel's format string, so it reads as in the
            // history table, without the unit.
            String format = isChannelA ? deviceObj.Value01Format : deviceObj.Value02Format;
            String nameCh = isChannelA ? deviceObj.Value01Name : deviceObj.Value02Name;
            String text = getString(R.string.txt_chart_title) + " " + nameCh + ": " + deviceObj.GetValueFormatted(value.getValue(), format);
            App.CopyToClipboard(text);
        }
        @Override
        public void onValueDeselected() {
        }
    }
    /////////////////////////////////////////////////////////////////////////////////////////////////
}
