/*
 * Models one BLE counter device, built from a scan result or from a stored record. ApplyScanResult
 * decodes the advertisement: it checks the layout, decrypts the two values with a key built from
 * the address and pin when the crypted flag is set, verifies the checksum and saves valid readings
 * on a background thread. Connect runs a short session through a lazily created
 * ATickDeviceManager, whose callbacks copy what it read into this object. applyDevice queues
 * writes for changed settings before reconnecting. isBusy and a scan pause span each session, and
 * the listener hears of every change.
 */
package com.ixvidex.atick.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixvidex.atick.App;
import com.ixvidex.atick.R;
import com.ixvidex.atick.device.db.ATickCounter;
import com.ixvidex.atick.device.db.ATickCounterDao;
import com.ixvidex.atick.device.db.ATickDeviceRecord;
import com.ixvidex.atick.device.db.ATickDeviceRecordDao;
import com.ixvidex.atick.wait.Wait;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import no.nordicsemi.android.ble.observer.ConnectionObserver;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

// ================================================== ATickDevice ==/
public class ATickDevice extends ATickDeviceRecord implements ConnectionObserver, ATickDeviceListener {
/**
 * Fallback value format, also the default for the format preference.
 */
static String DEF_FORMAT = "%.2f";
static long ATICK_ALIVE_SEC   = 30L;
public boolean IsAlive() {
  // The timeout preference is stored as a string of seconds; with the default 30 a reading counts
  // as alive while it is under 30000 ms old.
  long tmoutsec = Long.parseLong(App.getPref().getString("opt_device_timeout", "" + ATICK_ALIVE_SEC));
  return (new Date().getTime() - TimeActual.getTime()) < (tmoutsec * 1000L);
}

/**
 * Set only in onDeviceConnected and never cleared here, so after one successful connection
 * IsNeedConnect stays false for this object.
 */
private boolean wasConnected;
public boolean IsNeedConnect() {
  App.log("is need connect wasConnecte:"+wasConnected);
  return IsAlive() && !wasConnected;
}

// ---.--- fields ---.---
public boolean IsClicked;
/**
 * Flag byte from the advertisement: bit 0 is the click, bit 4 the crypted flag, bits 5 to 7 the
 * three-bit supply level.
 */
public byte Flags;
/**
 * Whole scan record; the two value floats are decrypted in place inside it.
 */
public byte[] Raw;
/**
 * Cleared when Connect starts and set again once onDeviceUpdate copies data from the manager.
 */
public boolean isAvailable;
// measure options
public int TimeAdv;
public int Mode;
static long ATICK_TIME_ADV_MS = 2800L;
static String ATICK_DEFAULT_PIN = "123456";
// counter data
public ATickCounter counter = new ATickCounter();
public double Vdc, VdcPercent;
public int VdcPercent3bit;
public String Model, Manufacturer, Firmware;

/**
 * Comes from the scan result, or from the adapter by Address when Connect finds it null.
 */
BluetoothDevice devBT;
/**
 * Created on the first Connect; applyDevice does nothing until then.
 */
ATickDeviceManager devMan;
private Activity activity;

public ATickDevice(Activity _act)
{
  super();
  activity = _act;
}

public ATickDevice(Activity _act, ATickDeviceRecord _src) // copy constructor
{
  InitCommon(_act);
  // The latest stored reading is loaded off the calling thread, so counter may be replaced after
  // the constructor has returned.
  Thread tB = new Thread(new Runnable() {
    @Override
    public void run() {
      ATickCounter vact = App.getApp().getDb().counterDao().getValueActual(_src.id, _src.TimeActual);
      if(vact != null)
        counter = vact;
    }
  });
  tB.start();
  // InitCommon's defaults are set first, so the source record's fields are copied over them.
  _src.CopyTo(this);
}

public ATickDevice(Activity _act, ScanResult _res) {
  super();
  InitCommon(_act);
  // Default names and units are set before decoding, so a new device shows labels at once.
  Value01Name = _act.getResources().getString(R.string.def_value_name_01);
  Value02Name = _act.getResources().getString(R.string.def_value_name_02);
  Value01Measure = _act.getResources().getString(R.string.def_value_measure_01);
  Value02Measure = _act.getResources().getString(R.string.def_value_measure_02);
  ApplyScanResult(_res);
}

void InitCommon(Activity _act)
{
  activity = _act;
  TimeActual = TimeCreate = new Date();
  Pin = ATICK_DEFAULT_PIN;
  Value01Format = DEF_FORMAT;
  Value02Format = DEF_FORMAT;
}

@Override
public void CopyTo(ATickDeviceRecord _dst) {
  super.CopyTo(_dst);
  // Counter values travel along only when the target is a full device, not a plain record.
  if(_dst != null && _dst instanceof ATickDevice)
  {
    ATickDevice dstDevice = (ATickDevice) _dst;
    dstDevice.counter.dateTime = counter.dateTime;
    dstDevice.counter.value1 = counter.value1;
    dstDevice.counter.value2 = counter.value2;
  }
}

// ================================================== Listener ===  =

private ATickDeviceListener listener;
public void setListener(ATickDeviceListener _listener) {
  listener = _listener;
}

// overrided from listener
@Override public void onDeviceClick(ATickDevice dev) {}
@Override public void onDeviceConnectFail(ATickDevice dev) {}

private void doNotify() {
  if (listener != null)
    listener.onDeviceUpdate(this);
}

private void doNotifyConnectFail() {
  isBusy = false;
  // Undoes the busy flag and the scan pause that doBeforeConnect set.
  ATickDeviceScanner.ScanResume();
  if (listener != null)
    listener.onDeviceConnectFail(this);
}

// Applying ScanResult to class ATickDevice
public void ApplyScanResult(ScanResult _res)
{
  devBT = _res.getDevice();
  Paired = devBT.getBondState() == BluetoothDevice.BOND_BONDED;
  Address = devBT.getAddress();
  if(Name == null || Name.isEmpty())
    Name = devBT.getName();
  DeviceType = ATickInfo.getType(_res);
  if(DeviceType != 0) {
    Raw = _res.getScanRecord().getBytes(); 
    int base = ATickInfo.getDataIndex(Raw);
    // Eleven bytes from base through base+10 must exist, and base-2 must hold the length byte;
    // otherwise listeners are told and nothing is decoded.
    if(Raw == null || base < 2 || base + 10 >= Raw.length) { doNotify(); return; }
    Flags = Raw[base+9];
    IsClicked = (Flags & 0x01) != 0;
    Crypted = (Flags & 0x10) != 0;
    // Masking with 7 drops the sign extension of the byte, so Flags 0xB1 gives 5, with clicked and
    // crypted both true.
    VdcPercent3bit =  Flags >> 5 & 7;
    byte len = Raw[base-2];
    String desc = "";
    // Hex dump of len bytes from base-1; for example len 3 gives three groups such as "0A 1B 2C ".
    for(int i = (base - 1); i < base - 1 + len && i < Raw.length; i++)
      desc += String.format("%02X ", Raw[i]);
    Description = desc;

    if(Crypted)
    {
      // key byte: two's complement of the sum of the address bytes and the pin bytes
      int keySum = 0;
      // Address is expected as six colon-separated hex pairs, read at offsets 0, 3, 6 and so on.
      for(int o = 0; o < 6; o++)
        keySum += Integer.parseInt(Address.substring(o*3, o*3 + 2), 16);
      String spin = Pin == null || Pin.isEmpty() ? ATICK_DEFAULT_PIN : Pin;
      // The default pin 123456 is 0x0001E240, adding bytes 0x40, 0xE2 and 0x01 to the sum.
      long pin = Integer.parseInt(spin);
      for(int o = 0; o < 4; o++) {
        keySum += (pin >> (o*8)) & 0xFF;
      }
      // Addition binds before the mask, so a sum of 0x123 gives (0x1DC+1)&0xFF = 0xDD, which is
      // 256 minus the low byte 0x23.
      int key = (keySum^0xFF)+1 & 0xFF;
      // Only the eight value bytes are decrypted; the flag byte and the checksum stay as sent.
      for(int i = base + 1; i < base + 9; i++)
      {
        Raw[i] = (byte) ((Raw[i] ^ key) & 0xFF);
      }
    }

    byte sum = 0;
    // The byte sum wraps modulo 256 and covers base through base+9, after decryption.
    for( int i = base; i < base + 10; i++) {
      sum += Raw[i];
    }
    Valid = sum == Raw[base + 10];
    // The two floats sit little-endian in bytes base+1 to base+8.
    ByteBuffer bf = ByteBuffer.wrap(Raw, base + 1, 8);
    try{
      if(Valid) {
        counter.value1 = bf.order(ByteOrder.LITTLE_ENDIAN).getFloat();
        counter.value2 = bf.order(ByteOrder.LITTLE_ENDIAN).getFloat();
      }
      else {
        counter.value1 = 0.0f;
        counter.value2 = 0.0f;
      }
      // Negative readings are clamped to zero.
      if(counter.value1 < 0.0f) counter.value1 = 0.0f;
      if(counter.value2 < 0.0f) counter.value2 = 0.0f;
    } catch (Exception e) { counter.value1 = counter.value2 = 0.0f; }
      TimeActual = counter.dateTime = new Date();
      // Only checksum-valid readings reach the database, but every decoded advertisement refreshes
      // TimeActual.
      if(Valid) Save();
  }
  doNotify();
}

public String GetValueString(int index) {
  String res = "";
  // Any index other than 0 or 1 yields an empty string.
  if(index == 0) {
    if(Value01Hide) return "";
    res = getStringNormal(Value01Name) + " " + GetValueFormatted(counter.value1, Value01Format) + " " + getStringNormal(Value01Measure);
  }
  else if(index == 1) {
    if(Value02Hide) return "";
    // Parts are "name value unit"; with no name, 1.5, "%.2f" and unit m3 the trimmed result is
    // "1.50 m3".
    res = getStringNormal(Value02Name) + " " + GetValueFormatted(counter.value2, Value02Format) + " " + getStringNormal(Value02Measure);
  }
  return res.trim();
}

public String GetValueFormatted(double _val, String _fmt)
{
  // An empty format falls back to the stored default, then to DEF_FORMAT; String.format uses the
  // default locale for the decimal separator.
  String fmt = TextUtils.isEmpty(_fmt) ? App.getPref().getString("opt_format_default", DEF_FORMAT) : _fmt;
  return String.format(fmt, _val).trim();
}

public String GetValue(int index)
{
  if(index == 0)
    return GetValueFormatted(counter.value1, Value01Format);
  if(index == 1)
    return GetValueFormatted(counter.value2, Value02Format);
  return "";
}

public int GetValueColor(int index)
{
  // Any index other than 0 uses the second value's name.
  String s = index == 0 ? Value01Name : Value02Name;
  int res = Color.CYAN;
  if(s.toLowerCase().contains("\u0433") || s.toLowerCase().contains("h")) res = Color.RED;
  else if(s.toLowerCase().contains("\u0445") || s.toLowerCase().contains("\u0441")) res = Color.BLUE;
  // The OR forces full alpha.
  return res | 0xFF000000;
}

public String getStringNormal(String str)
{
  return Objects.toString(str, "");
}

public String getShareInfo()
{
  DateFormat df = android.text.format.DateFormat.getLongDateFormat(activity.getApplicationContext());
  SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
  // Lines are separated by CRLF, starting with an empty line.
  return "\r\n" + Name + "\r\n" +
          df.format(TimeActual) + " " + sdf.format(TimeActual) + "\r\n" +
          GetValueString(0) + "\r\n" +
          GetValueString(1) + "\r\nprovided by aTick device";
}

public void Save()
{
  ATickDevice dev_this =this;
  Thread tB = new Thread(new Runnable() {
    @Override
    public void run() {
      // Saves take turns, so two of them cannot both find the device or the reading missing and
      // store it twice.
      synchronized (ATickDevice.class) {
        ATickDeviceRecordDao ddao = App.getApp().getDb().deviceDao();
        int count = ddao.getDeviceCount(Address);
        if(count <= 0) {
          ddao.insert(dev_this);
          // After an insert the row is read back so that CopyTo gives this object the stored id.
          ATickDeviceRecord drec = ddao.getDevice(Address);
          drec.CopyTo(dev_this);
        }
        else ddao.update(dev_this);
        ATickCounterDao cdao = App.getApp().getDb().counterDao();
        ATickCounter fcnt = cdao.getValueActual(dev_this.id, dev_this.TimeActual);
        // A reading equal to the latest stored one for this device and time is not inserted again.
        if(!counter.IsEqual(fcnt)) {
          counter.idDevice = id;
          cdao.insert(counter);
        }
      }
    }
  });
  tB.start();
}

public void applyDevice()
{
  int cnt = 0;
  if(devMan != null)
  {
    // A new pin clears Paired, so the next Connect does not use auto-connect.
    if(Pin.compareToIgnoreCase(devMan.Pin) != 0) { cnt++; devMan.writePin(Pin); Paired = false; }
    if((Value01Ratio != devMan.Value01Ratio) || (Value02Ratio != devMan.Value02Ratio)){ cnt++; devMan.writeRatio(Value01Ratio, Value02Ratio); }
    if((counter.value1 != devMan.Value01) || (counter.value2 != devMan.Value02)) { cnt++; devMan.writeValue(counter.value1, counter.value2); }
    if(TimeAdv != devMan.StandbyInterval) {cnt++; devMan.StandbyInterval = TimeAdv; devMan.writeOptions(); }
    // A Mode of -1 on either side means unknown and skips the write.
    if((devMan.Mode != -1) && (Mode != -1) && (Mode != devMan.Mode)) { cnt++; devMan.writeMode(Mode); }

    // The writes are queued on the manager and sent only if at least one setting differed.
    if(cnt > 0) this.Connect();
  }
}
// --------------------------------------------------------------------
// Bluetooth communication
// --------------------------------------------------------------------
boolean isBusy = false;
/**
 * Set while a session runs; Connect refuses to start another.
 */
public boolean getIsBusy() { return isBusy; }
/**
 * Callbacks carry a device, so each handler ignores other addresses, compared case-insensitively.
 */
public boolean isDeviceSame(final BluetoothDevice device) { return this.Address.compareToIgnoreCase(device.getAddress()) == 0; }
private void doBeforeConnect() {
  isBusy = true;
  ATickDeviceScanner.ScanPause();
  Wait.Show(activity, activity.getString(R.string.txt_connect_to_device));
  Toast.makeText(activity, activity.getString(R.string.txt_connect_to_device), Toast.LENGTH_SHORT).show();
  doNotify();
}
private void doAfterDisconnect() {
  isBusy = false;
  ATickDeviceScanner.ScanResume();
  Wait.Show(activity, null);
  doNotify();
}
public boolean Connect()
{
  App.log("ATickDevice.Connect() isBusy " + isBusy + " ... !!!!!!!!!!!!!!!!!!!!!!!: ");
  // Fails when busy, when Address is empty or when the adapter cannot give a device; only the last
  // two notify the listener.
  if(isBusy) return false;
  isAvailable = false;
  if(devMan == null) {
    devMan = new ATickDeviceManager(activity);
    devMan.setConnectionObserver(this);
    devMan.setUpdateHandler(this);
  }
  if(devBT == null) {
    if(TextUtils.isEmpty(Address)) { doNotify(); return false; }
    final BluetoothManager bluetoothManager = (BluetoothManager)activity.getSystemService(Context.BLUETOOTH_SERVICE);
    if(bluetoothManager != null) {
      final BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
      if(bluetoothAdapter != null) devBT = bluetoothAdapter.getRemoteDevice(Address);
    }
    if(devBT == null) {doNotify(); return false; }
  }
  doBeforeConnect();
  App.log("ATickDevice.Connect() 0000 ... !!!!!!!!!!!!!!!!!!!!!!!: ");
  // The connection is queued with a 14000 ms timeout, and auto-connect only for bonded devices;
  // the callbacks below report progress.
  devMan.connect(devBT).useAutoConnect(Paired).timeout(14000).enqueue();
  return true;
}

/**
 * Tells a disconnect after a successful connection from a failed attempt.
 */
boolean wasConnectedThisTime = false;
@Override
public void onDeviceConnecting(BluetoothDevice device) {
  if(isDeviceSame(device)) {
    App.log("+++++++++ Device Connecting .. !!!! ");
    wasConnectedThisTime = false;
  }
}
@Override
public void onDeviceConnected(BluetoothDevice device) {
  if(isDeviceSame(device)) {
    wasConnected = true;
    wasConnectedThisTime = true;
    App.log("+++++++++++ Device Connected .. !!!! wasConnected = " + wasConnected);
  }
}
@Override
public void onDeviceFailedToConnect(BluetoothDevice device, int reason) {
  if(isDeviceSame(device)) {
    App.log("+++++++++++ Device Failed To Connect !!!! [ " + reason + "]");
    doNotifyConnectFail();
  }
}
@Override
public void onDeviceReady(BluetoothDevice device) {
  if(isDeviceSame(device)) {
    App.log("++++++++ Device Ready !!!!!!");
    TimeActual = counter.dateTime = new Date();
    // The session ends as soon as the device is ready; the disconnect callback then releases the
    // busy state.
    devMan.disconnect().enqueue();
  }
}
@Override
public void onDeviceDisconnecting(BluetoothDevice device) {
  if(isDeviceSame(device)) {
    App.log("++++++++ Device Disconnecting ... !!!!!!!!!!!");
  }

}
@Override
public void onDeviceDisconnected(BluetoothDevice device, int reason) {
  if(isDeviceSame(device)) {
    App.log("++++++++ Device Disconnected !!!!!!!!!! = " + reason);
    // A disconnect without a prior connected callback counts as a connection failure.
    if(wasConnectedThisTime)
      doAfterDisconnect();
    else
      doNotifyConnectFail();
  }
}

@Override
public void onDeviceUpdate(ATickDevice dev) {
  // The dev argument is ignored; every value comes from the manager's last read.
  isAvailable = true;
  Firmware = devMan.FirmwareVersion;
  Model = devMan.ModelName;
  Manufacturer = devMan.Manufacturer;
  counter.value1 = devMan.Value01;
  counter.value2 = devMan.Value02;
  Value01Ratio = devMan.Value01Ratio;
  Value02Ratio = devMan.Value02Ratio;
  Vdc = devMan.ValueVdc;
  VdcPercent = devMan.ValueVdcPercent;
  Pin = devMan.Pin;
  Mode = devMan.Mode;
  TimeAdv = Math.round(devMan.StandbyInterval);

  App.log("+++++++++++ PIN read from device  fmt:" + Value01Format);
  doNotify();
}

}
