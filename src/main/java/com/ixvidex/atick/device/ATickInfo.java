package com.ixvidex.atick.device;

import android.bluetooth.BluetoothDevice;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

public class ATickInfo {
	/**
	 * Expected length byte of the manufacturer-data structure.
	 */
	public static int ATICK_RAW_SIZE = 12;
	
	/**
	 * Walks advertising structures of [length][type][data...] and returns the index just after the
	 * first 0xFF type byte, or -1. The loop ends only by return or by an exception caught below.
	 */
	public static int getDataIndex(byte[] raw) {
		if (raw == null)
			return -1;
		try {
			int i = 1;
			while ( (i < raw.length) || (i>0) ) {
				if (raw[i] == (byte)0xFF) {
					i++;
					return i;
				}
				// Skips to the next type byte: raw[i-1] is this structure's length, an unsigned byte
				// that covers the type byte plus its data. A length of 2 at index 0 moves i from 1
				// to 4.
				i = i + 1 + (raw[i-1] & 0xFF); 
			}
		} catch (Exception e) {
		}
		return -1;
	}	

	public static int getType(ScanResult sr) {
		if (sr==null)
			return 0;
		BluetoothDevice btd = sr.getDevice();
		if (btd==null || sr.getScanRecord()==null)
			return 0;
		byte[] raw = sr.getScanRecord().getBytes();
		
		int pos = ATickInfo.getDataIndex(raw);
		if (pos < 0)
			return 0;
		// The length byte sits two bytes before the data, ahead of the type byte.
		int len = raw[pos-2];
		if (len != ATickInfo.ATICK_RAW_SIZE)
			return 0;

		// the type byte is a checksum over the address bytes
		String addr = btd.getAddress();
		int checksum=0;
		// Adds the six hex octets of an address like "AA:BB:CC:DD:EE:FF", stepping 3 characters
		// over each colon.
		for (int i = 0; i < addr.length()-1; i += 3) {
			String s = addr.substring(i, i+2);
			checksum += Integer.valueOf(s, 16);
		}
		checksum += 84;
		int b = raw[pos];
		// Compared after truncation to a byte, so only the low 8 bits of the sum count.
		if (b == (byte)checksum)
			return 1;
		if (b == (byte)(checksum-13))
			return 2;
		return 0;
	}
}
