/*
 * Drives a BLE link to one device: after service discovery it looks up the characteristics of one
 * custom service, reads them all in one atomic request queue, and parses the replies into public
 * fields before telling a listener. The write methods encode their arguments little-endian and add
 * write requests to that same shared queue. Only the read step sends the queue, so writes made
 * between connections wait for the next discovery. The characteristic references and the queue
 * state are shared by the inner callback class and the outer methods. The references are null
 * until isRequiredServiceSupported has run, and each write method checks its own reference before
 * queuing.
 */
package com.ixvidex.atick.device;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.ixvidex.atick.App;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

import no.nordicsemi.android.ble.BleManager;
import no.nordicsemi.android.ble.RequestQueue;

public class ATickDeviceManager extends BleManager {
    /**
     * These three are looked up inside the custom service below, the same way as its own
     * characteristics, not in a service of their own.
     */
    static final UUID UUID_ATTR_MODEL = UUID.fromString("00002A24-0000-1000-8000-00805F9B34FB");
    static final UUID UUID_ATTR_MANUFACTURER = UUID.fromString("00002A29-0000-1000-8000-00805F9B34FB");
    static final UUID UUID_ATTR_VERSION_FIRMWARE = UUID.fromString("00002A26-0000-1000-8000-00805F9B34FB");
    /**
     * The service and its characteristics share one UUID pattern and differ only in the last hex
     * digit of the first group.
     */
    static final UUID UUID_SERVICE_AG = UUID.fromString("348634B0-EFE4-11E4-B80C-0800200C9A66");
    static final UUID UUID_AG_ATTR_NAME = UUID.fromString("348634B1-EFE4-11E4-B80C-0800200C9A66");
    static final UUID UUID_AG_ATTR_PIN = UUID.fromString("348634B2-EFE4-11E4-B80C-0800200C9A66");
    static final UUID UUID_AG_ATTR_OPTIONS = UUID.fromString("348634B3-EFE4-11E4-B80C-0800200C9A66");
    static final UUID UUID_AG_ATTR_COMMAND = UUID.fromString("348634B5-EFE4-11E4-B80C-0800200C9A66");
    static final UUID UUID_AG_ATTR_COUNTERS = UUID.fromString("348634B6-EFE4-11E4-B80C-0800200C9A66");
    static final UUID UUID_AG_ATTR_MODE = UUID.fromString("348634B7-EFE4-11E4-B80C-0800200C9A66");
    static final UUID UUID_AG_ATTR_VALUES = UUID.fromString("348634B8-EFE4-11E4-B80C-0800200C9A66");
    static final UUID UUID_AG_ATTR_RATIOS = UUID.fromString("348634B9-EFE4-11E4-B80C-0800200C9A66");
    static final UUID UUID_AG_ATTR_VDC = UUID.fromString("348634BA-EFE4-11E4-B80C-0800200C9A66");

//--------------------//--------------------//--------------------//--------------------
    private BluetoothGattCharacteristic chrVerFmw;
    /**
     * Each reference stays null when the device lacks that characteristic. On disconnect only
     * chrVerFmw is cleared; the others keep their objects until the next discovery overwrites
     * them.
     */
    private BluetoothGattCharacteristic chrModel;
    private BluetoothGattCharacteristic chrManufact;
    private BluetoothGattCharacteristic chrValue;
    private BluetoothGattCharacteristic chrOptions;
    private BluetoothGattCharacteristic chrCounter;
    private BluetoothGattCharacteristic chrRatio;
    private BluetoothGattCharacteristic chrPin;
    private BluetoothGattCharacteristic chrCommand;
    private BluetoothGattCharacteristic chrMode;
    private BluetoothGattCharacteristic chrVdc;

    byte CMD_OFF    = 100;
    byte CMD_OPEN   = 101;
    byte CMD_CLOSE  = 102;

//--------------------//--------------------//--------------------//--------------------

    ATickDeviceListener handlerUpdate;
    private RequestQueue requestQueue;
    /**
     * Set to true right after enqueue() in readValues. getRequestQueue and freeRequestQueue both
     * branch on this flag.
     */
    private boolean isRequestQueueSent;

//--------------------//--------------------//--------------------//--------------------
    public void setUpdateHandler(ATickDeviceListener _handler){
        handlerUpdate  = _handler;
    }

//--------------------//--------------------//--------------------//--------------------
    private void doNotify(){
        if( handlerUpdate != null) {
            // The listener must also be an ATickDevice, because it is cast to that type and passed
            // back to itself. Any other implementation throws ClassCastException on the first
            // notify.
            handlerUpdate.onDeviceUpdate((ATickDevice) handlerUpdate);
        }
    }
    /**
     * The atomic queue is created on first use and shared by all later writes and reads. Requests
     * pile up in it until enqueue() is called. A queue that has been sent takes nothing more: the
     * next call starts a fresh one, whose writes go out with the reads of the next connection.
     */
    private RequestQueue getRequestQueue() {
        if(requestQueue == null || isRequestQueueSent) {
            requestQueue = beginAtomicRequestQueue();
            isRequestQueueSent = false;
        }
        return requestQueue;
    }

    /**
     * A sent queue is cancelled before its reference is dropped, so pending requests are not run
     * against a stale connection, and the next call to getRequestQueue starts a fresh queue. A
     * queue that was never sent keeps its writes for the next connection.
     */
    private void freeRequestQueue(){
        if(requestQueue != null && isRequestQueueSent) {
            requestQueue.cancel();
            requestQueue = null;
        }
    }

//--------------------//--------------------//--------------------//--------------------
    ATickDeviceManager(final Context context) {
        // Package-private, so instances are created only from this package.
        super(context);
    }

//--------------------//--------------------//--------------------//--------------------
    // Flags(1) StandbyPower(1) StandbyInterval(4) ActivePower(1) ActiveTime(1) TimeoutWrite(2)
    // TimeKeepDO(4) CounterProtectTime(2) CounterIntervalTime(2) FloodProtectTime(2) FloodIntervalTime(2)
    static final int ATICK_OPTIONS_SIZE     = 1+1+4+1+1+2+4+2+2+2+2;

    /**
     * DecodeOptions fills these fields and EncodeOptions writes them back, in the same order and
     * with the same widths, 22 bytes in all. Byte and short fields are read signed; EncodeOptions
     * casts them back, so the raw bytes round-trip.
     */
    public int      Flags;
    public int      StandbyPower;
    public float    StandbyInterval;
    public int      ActivePower;
    public int      ActiveTime;
    public int      TimeoutWrite;
    public int      TimeKeepDO;
    public int      CounterProtectTime;
    public int      CounterIntervalTime;
    public int      FloodProtectTime;
    public int      FloodIntervalTime;

    /**
     * Set from the values and ratios characteristics by the read callback. writeValue and
     * writeRatio compare against them but do not update them, so they hold what the device last
     * reported.
     */
    public double   Value01;
    public double   Value02;
    public double   Value01Ratio;
    public double   Value02Ratio;
    public String   FirmwareVersion = "";
    public String   ModelName = "";
    public String   Manufacturer = "";
    public String   Pin = "";
    /**
     * Holds -1 after a read when the device has no mode characteristic. writeMode updates it
     * before its write is queued.
     */
    public int      Mode;
    /**
     * All three are reset to zero on every read, then refilled from the Vdc characteristic if it
     * is present.
     */
    public double   ValueVdc;
    public short    ValueVdcADC;
    public byte     ValueVdcPercent;

//--------------------//--------------------//--------------------//--------------------
    public void writePin(String _val){
        // The comparison skips the write when the text matches the PIN last read. A null argument
        // throws NullPointerException, and a non-numeric or out-of-int-range string throws
        // NumberFormatException from parseInt. Both happen before anything is queued.
        if (chrPin != null && _val.compareToIgnoreCase(Pin) != 0) {
            int nValue = Integer.parseInt(_val);
            // The PIN goes out as a 4-byte little-endian int: "1234" is 0x04D2, sent as D2 04 00
            // 00.
            ByteBuffer buffer = ByteBuffer.allocate(4);
            buffer.order(ByteOrder.LITTLE_ENDIAN).putInt(nValue);
            getRequestQueue().add(writeCharacteristic(chrPin, buffer.array()));
            App.log("writePin: +++++++++++++ ++++++++++++++++++++++  ");
        }
    }

    public void writeValue( double v1, double v2 ) {
        // The check compares doubles, but the device stores floats. If the device reported 0.1f,
        // Value01 holds 0.10000000149..., so passing 0.1 still counts as a change and queues a
        // write.
        if (chrValue != null && (Value01 != v1 || Value02 != v2)) {
            ByteBuffer buffer = ByteBuffer.allocate(4+4);
            // Eight bytes: v1 then v2, each narrowed to a 4-byte float.
            buffer.order(ByteOrder.LITTLE_ENDIAN).putFloat((float)v1).putFloat((float)v2);
            getRequestQueue().add(writeCharacteristic(chrValue, buffer.array(), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT));
            App.log("writeValue: +++++++++++++ ++++++++++++++++++++++  ");
        }
    }
    public void writeRatio( double r1, double r2 ) {
        if (chrRatio != null && (Value01Ratio != r1 || Value02Ratio != r2) ) {
            ByteBuffer buffer = ByteBuffer.allocate(4+4);
            buffer.order(ByteOrder.LITTLE_ENDIAN).putFloat((float)r1).putFloat((float)r2);
            getRequestQueue().add(writeCharacteristic(chrRatio, buffer.array(), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT));
            App.log("writeRatio: +++++++++++++ ++++++++++++++++++++++  ");
        }
    }

    public void writeMode( int _mode ) {
        if ( chrMode != null && Mode != _mode ) {
            // Mode is updated before the write succeeds, so a repeat call with the same value
            // queues nothing more.
            Mode = _mode;
            ByteBuffer buffer = ByteBuffer.allocate(4);
            buffer.order(ByteOrder.LITTLE_ENDIAN).putInt(_mode);
            getRequestQueue().add(writeCharacteristic(chrMode, buffer.array(),BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT));
            App.log("writeMode: +++++++++++++ ++++++++++++++++++++++  ");
        }
    }

//--------------------//--------------------//--------------------//--------------------

    private void DecodeOptions(byte[] data){
        // Fields are read in sequence at the buffer's position. If data is shorter than 22 bytes,
        // a BufferUnderflowException is thrown part way: the fields read before the shortfall keep
        // their new values, and the exception leaves this method.
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        App.log("DecodeOptions = " + data.length +"  off="+buffer.arrayOffset() );
        // get() returns a signed byte. For example, 0xC8 becomes Flags = -56, and EncodeOptions
        // writes (byte)-56 back as 0xC8.
        Flags               = buffer.get();
        App.log("DecodeOptions off = " + buffer.arrayOffset() + " pos= "+ buffer.position());
        StandbyPower        = buffer.get();
        App.log("DecodeOptions off0 = " + buffer.arrayOffset() + " pos= "+ buffer.position());
        StandbyInterval     = buffer.getFloat();
        App.log("DecodeOptions off1 = " + buffer.arrayOffset() + " pos= "+ buffer.position());
        ActivePower         = buffer.get();
        ActiveTime          = buffer.get();
        TimeoutWrite        = buffer.getShort();
        App.log("DecodeOptions off2 = " + buffer.arrayOffset() + " pos= "+ buffer.position());
        TimeKeepDO          = buffer.getInt();
        App.log("DecodeOptions off3 = " + buffer.arrayOffset() + " pos= "+ buffer.position());
        CounterProtectTime  = buffer.getShort();
        App.log("DecodeOptions off4 = " + buffer.arrayOffset() + " pos= "+ buffer.position());
        CounterIntervalTime = buffer.getShort();
        App.log("DecodeOptions off5 = " + buffer.arrayOffset() + " pos= "+ buffer.position());
        FloodProtectTime    = buffer.getShort();
        App.log("DecodeOptions off6 = " + buffer.arrayOffset() + " pos= "+ buffer.position());
        FloodIntervalTime   = buffer.getShort();
    }

    private byte[] EncodeOptions(){
        // The buffer is sized exactly to the layout. Putting one byte more would throw
        // BufferOverflowException.
        ByteBuffer buffer = ByteBuffer.allocate(ATICK_OPTIONS_SIZE);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        // Casts keep only the low bits. ActivePower = 300 is sent as (byte)300 = 44, and a short
        // field set to 70000 is sent as 4464.
        buffer.put( (byte)Flags );
        buffer.put( (byte)StandbyPower );
        buffer.putFloat(StandbyInterval);
        buffer.put( (byte)ActivePower );
        buffer.put( (byte)ActiveTime );
        buffer.putShort((short)TimeoutWrite);
        buffer.putInt(TimeKeepDO);
        buffer.putShort( (short)CounterProtectTime );
        buffer.putShort( (short)CounterIntervalTime );
        buffer.putShort( (short)FloodProtectTime );
        buffer.putShort( (short)FloodIntervalTime );

        return buffer.array();
    }

    public void writeOptions(){
        if (chrOptions   != null) {
            // The options are longer than one packet at the default MTU, so they go as a write with
            // response, which the stack splits and the device acknowledges.
            getRequestQueue().add(writeCharacteristic(chrOptions, EncodeOptions(), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT));
            App.log("writeOptions: +++++++++++++ ++++++++++++++++++++++  ");
        }
    }


    @Override
    protected BleManager.BleManagerGattCallback getGattCallback() {
        // Each call builds a fresh callback. The callback keeps no state of its own; everything it
        // sets lives in the outer manager.
        return new MyManagerGattCallback();
    }

    private class MyManagerGattCallback extends BleManagerGattCallback {

        @Override
        public boolean isRequiredServiceSupported(final BluetoothGatt gatt) {

            App.log("Is ATICK services ..." );

            // getService returns null when the device does not offer the custom service. In that
            // case no reference is refreshed.
            final BluetoothGattService _srvc = gatt.getService(UUID_SERVICE_AG);

            App.log("Is ATICK services ... 0" );

            if(_srvc != null) {
                chrValue  = _srvc.getCharacteristic(UUID_AG_ATTR_VALUES);
                chrCounter= _srvc.getCharacteristic(UUID_AG_ATTR_COUNTERS);
                chrRatio = _srvc.getCharacteristic(UUID_AG_ATTR_RATIOS);
                chrMode = _srvc.getCharacteristic(UUID_AG_ATTR_MODE);
                chrCommand= _srvc.getCharacteristic(UUID_AG_ATTR_COMMAND);

                // The device-information attributes are looked up in the custom service as well.
                chrModel    = _srvc.getCharacteristic(UUID_ATTR_MODEL);
                chrVerFmw   = _srvc.getCharacteristic(UUID_ATTR_VERSION_FIRMWARE);
                chrManufact = _srvc.getCharacteristic(UUID_ATTR_MANUFACTURER);

                chrPin      = _srvc.getCharacteristic(UUID_AG_ATTR_PIN);
                chrOptions  = _srvc.getCharacteristic(UUID_AG_ATTR_OPTIONS);

                chrVdc      = _srvc.getCharacteristic(UUID_AG_ATTR_VDC);

                if (chrMode == null)
                    App.log("!!!!!!!!!! NO MODE characteristic!!!!!!!!!! " );
                if (chrVdc == null)
                    App.log("!!!!!!!!!! NO VDC characteristic!!!!!!!!!! " );

                // The reads are added after any writes already waiting in an unsent queue, so
                // those writes go to the device first, in the same atomic queue.
                readValues();
            }
            else{
                App.log("No ATICK services ..." );
            }

            // Whether the device is accepted depends only on the firmware-version characteristic,
            // not on the service or the other characteristics.
            return chrVerFmw != null;
        }

        /**
         * Reads some characteristics.
         */
        private void readValues() {
            // Without the firmware characteristic nothing is read or sent, and the queue stays
            // unsent.
            if(chrVerFmw != null) {

                RequestQueue queue = getRequestQueue()
                        .add(readCharacteristic(chrVerFmw))
                        .add(readCharacteristic(chrManufact))
                        .add(readCharacteristic(chrModel))
                        .add(readCharacteristic(chrValue))
                        .add(readCharacteristic(chrCounter))
                        .add(readCharacteristic(chrRatio))

                        .add(readCharacteristic(chrPin))
                        .add(readCharacteristic(chrOptions))
                        ;

                // Mode and Vdc are optional. Adding them only when present keeps the queue free of
                // reads on null references.
                if (chrMode != null){
                    queue = queue.add(readCharacteristic(chrMode));
                }

                if (chrVdc != null){
                    queue = queue.add(readCharacteristic(chrVdc));
                }

                // The callback runs once the whole queue has completed. It parses each cached
                // characteristic value into the public fields, then notifies the listener.
                queue.done(device -> {
                            App.log("!!!!!!!! DONE getRequestQueue !!!!!!!!!!!" );
                            if (chrVerFmw != null){
                                FirmwareVersion = chrVerFmw.getStringValue(0);
                                App.log("Fmw sync = " + FirmwareVersion );
                            }
                            if (chrModel != null) {
                                ModelName = chrModel.getStringValue(0);
                                App.log("Model sync = " + ModelName );
                            }
                            if (chrManufact != null) {
                                Manufacturer = chrManufact.getStringValue(0);
                                App.log("Manufac sync = " + Manufacturer );
                            }
                            if (chrCounter != null && chrCounter.getValue() != null) {
                                int len1 = chrCounter.getValue().length;
                                App.log("Counter sync = " + len1 );
                            }

                            if (chrPin != null){
                                byte[] bval = chrPin.getValue();
                                // The first four bytes are read as an unsigned 32-bit integer and
                                // stored as decimal text: D2 04 00 00 gives "1234".
                                if(bval != null && bval.length > 0)
                                    Pin = chrPin.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 0).toString();
                            }
                            if (chrOptions != null){
                                byte[] bval = chrOptions.getValue();
                                if(bval != null && bval.length > 0)
                                    DecodeOptions(bval);
                            }

                            if (chrValue != null){
                                try{
                                    int len1 = chrValue.getValue().length;
                                    App.log("Value sync = " + len1 );
                                    // Two little-endian floats are expected. A null value throws
                                    // at .length, and fewer than 8 bytes throws on a getFloat. The
                                    // catch only logs it, so Value01 may already hold a new value
                                    // while Value02 keeps the old one.
                                    ByteBuffer buffer = ByteBuffer.wrap(chrValue.getValue());
                                    Value01 = buffer.order(ByteOrder.LITTLE_ENDIAN).getFloat();
                                    Value02 = buffer.order(ByteOrder.LITTLE_ENDIAN).getFloat();
                                    App.log("Value[0] = "+Value01 );
                                    App.log("Value[1] = "+Value02 );
                                }catch (Exception e){
                                    App.log("!!!!!!!! ERRORR "+e.toString());
                                }
                            }
                            if (chrRatio != null){
                                try {
                                    int len1 = chrRatio.getValue().length;
                                    App.log("Ratio sync = " + len1 );
                                    ByteBuffer buffer = ByteBuffer.wrap(chrRatio.getValue());
                                    Value01Ratio = buffer.order(ByteOrder.LITTLE_ENDIAN).getFloat();
                                    Value02Ratio = buffer.order(ByteOrder.LITTLE_ENDIAN).getFloat();
                                    App.log("Ratio[0] = "+ Value01Ratio );
                                    App.log("Ratio[1] = "+ Value02Ratio );
                                } catch (Exception e) {
                                    App.log("!!!!!!!! ERRORR "+e.toString());
                                }
                            }

                            // These are reset first, so a device without Vdc, or a failed parse of
                            // it, leaves zeros instead of a stale reading.
                            ValueVdc = 0;
                            ValueVdcADC = 0;
                            ValueVdcPercent = 0;

                            if (chrVdc != null){
                                try {
                                    // The layout is a float, a short and a byte, 7 bytes. The
                                    // percent is a signed byte, so a raw 200 reads as -56.
                                    ByteBuffer buffer = ByteBuffer.wrap(chrVdc.getValue());
                                    ValueVdc = buffer.order(ByteOrder.LITTLE_ENDIAN).getFloat();
                                    ValueVdcADC =buffer.order(ByteOrder.LITTLE_ENDIAN).getShort();
                                    ValueVdcPercent =buffer.order(ByteOrder.LITTLE_ENDIAN).get();
                                    App.log("Vdc = "+ValueVdc+" ="+ValueVdcPercent+"%" );
                                } catch (Exception e) {
                                    App.log("!!!!!!!! ERRORR "+e.toString());
                                }
                            }
                            else
                                App.log("!!!!!!!! NO VDC!!! " );

                            if (chrMode != null){
                                try {
                                    int len1 = chrMode.getValue().length;
                                    App.log("Mode sync = " + len1 );
                                    ByteBuffer buffer = ByteBuffer.wrap(chrMode.getValue());
                                    // A 4-byte little-endian int. Shorter data throws, the error
                                    // is only logged, and Mode keeps its previous value.
                                    Mode = buffer.order(ByteOrder.LITTLE_ENDIAN).getInt();
                                    App.log("Mode = "+ Mode );
                                } catch (Exception e) {
                                    App.log("!!!!!!!! ERRORR "+e.toString());
                                }
                            }
                            else
                                Mode = -1;

                            // Called last, so the listener sees every field from this read already
                            // updated.
                            doNotify();
                        })
                        .enqueue();
                // Marking the queue as sent makes the next write start a new queue instead of
                // adding to one already running.
                isRequestQueueSent = true;
                App.log(" !!!!!!!!!!!!! .enqueue(); !!!!!!!!!!!!!!!!!!!");
            }
        }

        @Override
        protected void onDeviceDisconnected() {
            App.log("999 (dissconnected )..." );
            // Clearing this reference makes readValues skip until the next discovery sets it
            // again. Notifying first lets the listener react to the disconnect.
            chrVerFmw = null;
            doNotify();
            // Cancels the queue only if it was sent; a queue still holding unsent writes is kept
            // for the next connection.
            freeRequestQueue();
        }

        @Override
        protected void onServicesInvalidated() {
            // Only logs; the characteristic references and the queue are left as they are.
            App.log("999 (service invalidated )..." );
        }
    }

}
