// STAND-IN for the aTick counter, a Bluetooth LE device that cannot be had here. It plays the
// device through Robolectric's Bluetooth shadows: it advertises what ATickInfo and
// ATickDevice.ApplyScanResult decode, and serves the GATT service that ATickDeviceManager reads and
// writes. Its state is the value of its characteristics: a written value is what the next read and
// the next advertisement return.
package com.ixvidex.atick.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothDevice;

public class ATickCounterStandIn implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
    static final UUID SERVICE = UUID.fromString("348634B0-EFE4-11E4-B80C-0800200C9A66");
    public static final UUID MODEL = UUID.fromString("00002A24-0000-1000-8000-00805F9B34FB");
    public static final UUID MANUFACTURER = UUID.fromString("00002A29-0000-1000-8000-00805F9B34FB");
    public static final UUID FIRMWARE = UUID.fromString("00002A26-0000-1000-8000-00805F9B34FB");
    public static final UUID NAME = UUID.fromString("348634B1-EFE4-11E4-B80C-0800200C9A66");
    public static final UUID PIN = UUID.fromString("348634B2-EFE4-11E4-B80C-0800200C9A66");
    public static final UUID OPTIONS = UUID.fromString("348634B3-EFE4-11E4-B80C-0800200C9A66");
    public static final UUID COMMAND = UUID.fromString("348634B5-EFE4-11E4-B80C-0800200C9A66");
    public static final UUID COUNTERS = UUID.fromString("348634B6-EFE4-11E4-B80C-0800200C9A66");
    public static final UUID MODE = UUID.fromString("348634B7-EFE4-11E4-B80C-0800200C9A66");
    public static final UUID VALUES = UUID.fromString("348634B8-EFE4-11E4-B80C-0800200C9A66");
    public static final UUID RATIOS = UUID.fromString("348634B9-EFE4-11E4-B80C-0800200C9A66");
    public static final UUID VDC = UUID.fromString("348634BA-EFE4-11E4-B80C-0800200C9A66");
    static final int OPTIONS_SIZE = 22;

    public final BluetoothDevice device;
    public final BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    /** Advertisement flags: bit 0 clicked, bit 4 encrypted with the PIN, bits 5..7 battery level. */
    public int flags;
    public int connectCount;

    public ATickCounterStandIn(String address, String name, float value1, float value2, int pin, boolean encrypted) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this);
        add(MODEL, "aTick-2".getBytes(StandardCharsets.UTF_8));
        add(MANUFACTURER, "Vendor".getBytes(StandardCharsets.UTF_8));
        add(FIRMWARE, "1.0.7".getBytes(StandardCharsets.UTF_8));
        add(NAME, name.getBytes(StandardCharsets.UTF_8));
        add(PIN, le(4).putInt(pin).array());
        // StandbyInterval (the advertising interval) is the float after Flags and StandbyPower.
        add(OPTIONS, le(OPTIONS_SIZE).put((byte) 0).put((byte) 4).putFloat(3f).array());
        add(COMMAND, new byte[1]);
        add(COUNTERS, new byte[8]);
        add(MODE, le(4).putInt(1).array());
        add(VALUES, le(8).putFloat(value1).putFloat(value2).array());
        add(RATIOS, le(8).putFloat(0.01f).putFloat(0.01f).array());
        add(VDC, le(7).putFloat(3.1f).putShort((short) 3100).put((byte) 90).array());
        flags = (encrypted ? 0x10 : 0) | (6 << 5);
    }

    static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    void add(UUID uuid, byte[] value) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.setValue(value);
        service.addCharacteristic(c);
    }

    public byte[] value(UUID uuid) {
        return service.getCharacteristic(uuid).getValue();
    }

    public float[] values() {
        ByteBuffer b = ByteBuffer.wrap(value(VALUES)).order(ByteOrder.LITTLE_ENDIAN);
        return new float[] {b.getFloat(), b.getFloat()};
    }

    public int pin() {
        return ByteBuffer.wrap(value(PIN)).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    /** Sets both counter values, as pulses on the inputs would. */
    public void count(float value1, float value2) {
        service.getCharacteristic(VALUES).setValue(le(8).putFloat(value1).putFloat(value2).array());
    }

    /**
     * The advertisement: an AD flags structure, then manufacturer data of length 0x0C: a type byte
     * (the address octets plus 84), the two values as little-endian floats, the flags and a checksum
     * over the type, values and flags. With the encrypted flag the values are sent XORed with a key
     * byte made of the address and the PIN.
     */
    public byte[] advertisement() {
        String address = device.getAddress();
        int addressSum = 0;
        for (String octet : address.split(":")) addressSum += Integer.parseInt(octet, 16);
        ByteBuffer b = le(16).put(new byte[] {2, 1, 6, 12, (byte) 0xFF, (byte) (addressSum + 84)})
                .put(value(VALUES)).put((byte) flags);
        byte[] raw = b.array();
        int base = 5;
        byte sum = 0;
        for (int i = base; i < base + 10; i++) sum += raw[i];
        raw[base + 10] = sum;
        if ((flags & 0x10) != 0) {
            int key = addressSum;
            int pin = pin();
            for (int o = 0; o < 4; o++) key += (pin >> (o * 8)) & 0xFF;
            int keyByte = -key & 0xFF;
            for (int i = base + 1; i < base + 9; i++) raw[i] ^= keyByte;
        }
        return raw;
    }

    /** Sends one advertisement to every scan that is running on the phone. */
    public void advertise() {
        advertise(advertisement());
    }

    /** Sends these advertisement bytes, as a counter in another state would. */
    public void advertise(byte[] raw) {
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(raw), -60,
                SystemClock.elapsedRealtimeNanos());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (!adapter.isEnabled()) return;
        for (ScanCallback callback : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()))
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
    }

    /**
     * A phone connects: the counter offers its service and accepts the connection. Its answers
     * reach the phone later, through the main looper, as they would over the air (Robolectric
     * would hand them over inside the call that asked).
     */
    @Override
    public void onNewGattConnection(BluetoothGatt gatt) {
        connectCount++;
        shadowOf(gatt).addDiscoverableService(service);
        BluetoothGattCallback phone = shadowOf(gatt).getGattCallback();
        Handler air = new Handler(Looper.getMainLooper());
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                air.post(() -> phone.onConnectionStateChange(g, status, state));
            }
            @Override public void onServicesDiscovered(BluetoothGatt g, int status) {
                air.post(() -> phone.onServicesDiscovered(g, status));
            }
            @Override public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                air.post(() -> phone.onCharacteristicRead(g, c, status));
            }
            @Override public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                air.post(() -> phone.onCharacteristicWrite(g, c, status));
            }
            @Override public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                air.post(() -> phone.onDescriptorWrite(g, d, status));
            }
            @Override public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                air.post(() -> phone.onMtuChanged(g, mtu, status));
            }
        });
        air.post(() -> shadowOf(gatt).notifyConnection(device.getAddress()));
    }
}
