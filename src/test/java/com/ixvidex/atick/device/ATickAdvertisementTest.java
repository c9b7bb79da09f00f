/*
 * Sends advertisement bytes built by the counter object, whole or altered, to the app's running
 * scan and checks what the listed device decodes. It covers which records make a counter, the
 * checksum, decryption with the stored PIN, and the click and battery bits.
 */
package com.ixvidex.atick.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixvidex.atick.AppTestCase;
import com.ixvidex.atick.stubs.ATickCounterStandIn;
import com.ixvidex.atick.stubs.Phone;

import org.junit.Test;

public class ATickAdvertisementTest extends AppTestCase {
    /**
     * 12.5 and 3.25 are exact as floats, so the decoded doubles compare with zero tolerance.
     */
    final ATickCounterStandIn counter = new ATickCounterStandIn("C4:7F:51:00:12:34", "aTick", 12.5f, 3.25f, 123456, false);

    /** The running scan receives these bytes from the counter; null when the app did not list it. */
    ATickDevice decode(byte[] raw) {
        // Launches on the first call only, so later decodes in a test reach the same scan.
        if (main == null) launch();
        counter.advertise(raw);
        Phone.idle();
        return ATickDeviceScanner.getDevice(counter.device.getAddress());
    }

    @Test
    public void dataIndexFollowsTheStructureLengths() throws Exception {
        // Length bytes are followed from structure to structure. Length 2 leads to index 3, and
        // its type 0xFF puts the data at 5. The third case hops to 3, then 7, and its type at 8
        // puts the data at 9. The fourth reaches the end with no 0xFF type.
        assertEquals(5, ATickInfo.getDataIndex(new byte[] {2, 1, 6, 12, (byte) 0xFF, 0}));
        assertEquals(2, ATickInfo.getDataIndex(new byte[] {12, (byte) 0xFF, 0}));
        assertEquals(9, ATickInfo.getDataIndex(new byte[] {2, 1, 6, 3, 9, 65, 66, 2, (byte) 0xFF, 0}));
        assertEquals(-1, ATickInfo.getDataIndex(new byte[] {2, 1, 6, 2, 9, 65}));
        assertEquals(-1, ATickInfo.getDataIndex(null));
        // a length byte is unsigned: 0xFF runs past the record instead of standing still
        int[] index = {0};
        // A daemon thread with a bounded join makes a walk that never advances fail the -1 check
        // instead of hanging the run.
        Thread walk = new Thread(() -> index[0] = ATickInfo.getDataIndex(new byte[] {2, 1, 6, (byte) 0xFF, 9, 65, 66}));
        walk.setDaemon(true);
        walk.start();
        walk.join(10000);
        assertEquals(-1, index[0]);
    }

    @Test
    public void onlyTheTypeByteOfTheAddressAndTheLengthMakeACounter() {
        byte[] raw = counter.advertisement();
        // A type byte one off no longer matches the address sum. Likewise, a manufacturer length
        // of 11 is refused.
        raw[5] += 1;
        assertNull(decode(raw));
        byte[] shorter = counter.advertisement();
        shorter[3] = 11;
        assertNull(decode(shorter));
        byte[] second = counter.advertisement();
        // Lowering the type byte by 13 gives type 2. The checksum at 15 drops by the same amount,
        // so it still matches.
        second[5] -= 13;
        second[15] -= 13;
        assertEquals(2, decode(second).DeviceType);
        assertEquals(1, decode(counter.advertisement()).DeviceType);
    }

    @Test
    public void plainValuesNeedAMatchingChecksum() {
        ATickDevice device = decode(counter.advertisement());
        assertTrue(device.Valid);
        assertEquals(12.5, device.counter.value1, 0);
        assertEquals(3.25, device.counter.value2, 0);
        assertFalse(device.Crypted);

        byte[] broken = counter.advertisement();
        // A checksum one off marks the device invalid and zeroes both values.
        broken[15]++;
        device = decode(broken);
        assertFalse(device.Valid);
        assertEquals(0.0, device.counter.value1, 0);
        assertEquals(0.0, device.counter.value2, 0);
    }

    @Test
    public void encryptedValuesAreDecodedWithTheStoredPin() {
        counter.flags = 0x10;
        byte[] raw = counter.advertisement();
        // A copy is decoded, so raw keeps the bytes as sent for the second decode.
        ATickDevice device = decode(raw.clone());
        assertTrue(device.Crypted);
        assertTrue(device.Valid);
        assertEquals(12.5, device.counter.value1, 0);

        // With another PIN stored, the XOR key differs and the same bytes no longer decode as
        // valid.
        device.Pin = "111111";
        assertFalse(decode(raw).Valid);
    }

    @Test
    public void flagsGiveClickAndBatteryLevel() {
        // Bit 0 is the click and bits 5 to 7 the battery level. 7 << 5 leaves bit 0 clear.
        counter.flags = 0x01 | (5 << 5);
        ATickDevice device = decode(counter.advertisement());
        assertTrue(device.IsClicked);
        assertEquals(5, device.VdcPercent3bit);
        counter.flags = 7 << 5;
        device = decode(counter.advertisement());
        assertFalse(device.IsClicked);
        assertEquals(7, device.VdcPercent3bit);
    }
}
