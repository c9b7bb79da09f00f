/*
 * Keeps one shared list of nearby devices, filled by a BLE scan and by stored records, and reports
 * each newly listed device to a single listener. All state is static; the one instance only serves
 * as the scan callback and owns the pairing receiver. Scan results go through onScanResult to
 * AddDevice, which either refreshes the listed device with the same address or builds a new one
 * that the preference filters may reject. setListener must run before any device is added, since
 * it loads the preferences those filters read.
 */
package com.ixvidex.atick.device;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.Toast;

import com.ixvidex.atick.App;
import com.ixvidex.atick.R;
import com.ixvidex.atick.device.db.ATickDeviceRecord;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

public class ATickDeviceScanner extends ScanCallback {
	/**
	 * Created lazily by getInstance; ScanStart and ScanStop call getInstance first so the callback
	 * exists before it is passed to the scanner.
	 */
	private static ATickDeviceScanner instance = null;
	
	/**
	 * True from a ScanStart until the next ScanStop or onScanFailed, which makes a repeated start
	 * or stop do nothing.
	 */
	public static boolean IsActive = false;
	/**
	 * Set by ScanPause to whether a scan was running, so ScanResume restarts only a scan that the
	 * pause stopped.
	 */
	static boolean isScanPaused = false;
	/**
	 * Last non-null activity handed in, used for toasts, new devices and receiver registration, so
	 * the first ScanStart needs a non-null activity.
	 */
	private static Activity activityContext; 
	private static ATickDeviceListener listener;
	
	/**
	 * Devices are matched by address ignoring case, with a linear search in getDevice and
	 * AddDevice.
	 */
	public static ArrayList<ATickDevice> listDevices = new ArrayList<ATickDevice>();
	static SharedPreferences pref;
	private static boolean isPairingRegistered = false;

	// Auto-pairs known devices with their stored PIN
	private final BroadcastReceiver handlePairingRequest = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			BluetoothDevice btd;
			btd = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE); 
			if (btd==null) return;

			// Requests for addresses not in listDevices are not handled here.
			ATickDevice dev = ATickDeviceScanner.getDevice(btd.getAddress());
			if (dev==null) return;
			
			try {		    
				if (action.equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
				    // A missing extra gives -1, which matches neither variant, so no PIN is set.
				    final int type = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, -1);				    
				    if (type == BluetoothDevice.PAIRING_VARIANT_PIN || type == BluetoothDevice.PAIRING_VARIANT_PASSKEY_CONFIRMATION) {
				        // Answers with the bytes of the stored PIN string in the platform default
				        // charset.
				        btd.setPin((dev.Pin).getBytes());
				    }
				    App.log( "--- ACTION_PAIRING_REQUEST = " + btd.getName());
				    return;
				}			
				// Bond state changes are only logged.
				if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
					int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
					if (state == BluetoothDevice.BOND_BONDING ) {
						App.log( "--- PIN BONDED STATE "+btd.getName()+" Bonding ..... !!!!!!!!!!!!!!!!!!!!!");
						return;
					}
					if (state == BluetoothDevice.BOND_BONDED) {
						App.log( "--- PIN BONDED STATE "+btd.getName()+" Disconnect !!!!!!!!!!!!!!!!!!!!!");					
					} 
				}
			} catch (Exception e) {
				App.log(" !!!!!!!!!! Error occurs when trying to auto pair !!!!!!!!");
				e.printStackTrace();
				return;
			}
		}
	};

    /**
     * Lazily creates the single callback instance, without locking.
     */
    public static ATickDeviceScanner getInstance() {
        if (instance == null) {
            instance = new ATickDeviceScanner();
        }
        return (instance);
    }	

	/**
	 * Starts a scan and shows a toast; if a scan is already active it only records the activity.
	 */
	public static void ScanStart(Activity act) {
		if (act!=null)
			activityContext=act;

		ATickDeviceScanner.getInstance();
		if (ATickDeviceScanner.IsActive) 
			return;

		// The pairing receiver is registered once, on the application context, by the first start.
		if (!isPairingRegistered) {
			IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST);
			filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
			activityContext.getApplicationContext().registerReceiver(instance.handlePairingRequest, filter);
			isPairingRegistered = true;
		}

		BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
	    // Non-legacy mode also accepts extended advertisements, and a report delay of 0 delivers
	    // results one at a time through onScanResult.
	    ScanSettings settings = new ScanSettings.Builder()
	    		.setLegacy(false)
	    		.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
	    		.setReportDelay(0L)
	    		.setUseHardwareBatchingIfSupported(true)
	    		.build();
	    // A null filter list reports every advertising device to this instance.
	    scanner.startScan(null, settings, ATickDeviceScanner.instance);

		// The toast uses activityContext, so a call with null act shows it on the activity held
		// before.
		Toast.makeText(activityContext, R.string.ble_scanner_started, Toast.LENGTH_SHORT).show();
		IsActive  = true;
	}
	
	/**
	 * silence suppresses the toast, which ScanPause uses to stop quietly.
	 */
	public static void ScanStop(boolean silence) {
		ATickDeviceScanner.getInstance();
		if (!ATickDeviceScanner.IsActive) return;

		BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
	    scanner.stopScan(ATickDeviceScanner.instance);
		IsActive  = false;
		
		if (!silence)
			Toast.makeText(activityContext, R.string.ble_scanner_stopped, Toast.LENGTH_SHORT).show();
	}
	
	public static void ScanPause() {
		// A second pause while already stopped sets the flag back to false, so the following
		// resume leaves scanning off.
		ATickDeviceScanner.isScanPaused = IsActive;	
		if (isScanPaused) {
			ATickDeviceScanner.ScanStop(true);
		}
	}

	public static void ScanResume() {
		if (ATickDeviceScanner.isScanPaused) {
			// ScanStart only uses the activity to refresh activityContext here.
			ATickDeviceScanner.ScanStart(activityContext);			
		}
		isScanPaused = false;
	}
	
	@Override
	public void onScanResult(final int callbackType, final ScanResult result) {
		// Results whose device has no name are dropped, so unnamed advertisers never enter the
		// list.
		if (result==null) return;
		if (result.getDevice()==null) return;
		if (result.getDevice().getName()==null) return;

		// A result without a scan record carries nothing to decode.
		if (result.getScanRecord()==null) return;

	    BluetoothDevice device = result.getDevice();
	    if (device != null) {
		    String deviceName = device.getName();
		    if (deviceName != null) {
			    AddDevice(result);	    	
		    }
	    }
	}
	
	@Override
	public void onBatchScanResults(final List<ScanResult> results) {
	    // Each batched result goes through the single-result path with callbackType 0.
	    for (ScanResult sr : results)
	    	onScanResult(0, sr);
	}

	@Override
	public void onScanFailed(final int errorCode) {
		// The failed scan is let go of as well as the flag, so the next ScanStart can start it
		// again with this same callback.
		IsActive = false;
		BluetoothLeScannerCompat.getScanner().stopScan(this);
	}
	
	/**
	 * Replaces any earlier listener, and loads the preferences that AddDevice(ATickDevice) reads.
	 */
	public static void setListener(ATickDeviceListener newListener) {
		listener = newListener;
		ATickDeviceScanner.pref = App.getPref(); 
	}

	private static void doNotify(ATickDevice dev) {
		if (listener != null) {
			listener.onDeviceUpdate(dev);
		}
	}
	
	/**
	 * Returns the first device whose address matches ignoring case, or null; addr must not be
	 * null.
	 */
	public static ATickDevice getDevice(String addr) {
	    for (int i = 0; i < ATickDeviceScanner.listDevices.size(); ++i) {
	    	ATickDevice d0 = ATickDeviceScanner.listDevices.get(i);
	    	if (addr.compareToIgnoreCase(d0.Address)==0) 
	    			return d0;
	    }
	    return null;
	}

	/**
	 * A listed address has its entry updated in place with no listener call; an unknown address
	 * gets a new device that still has to pass the filters.
	 */
	public void AddDevice(ScanResult sr) {
		BluetoothDevice btd = sr.getDevice();
		String addr = btd.getAddress();
	    for (int i = 0; i < ATickDeviceScanner.listDevices.size(); ++i) {
	    	ATickDevice d0 = ATickDeviceScanner.listDevices.get(i);
	    	if (addr.compareToIgnoreCase(d0.Address)==0) {
	    		d0.ApplyScanResult(sr);
	    		return;
	    	}
	    }
	    ATickDevice d1 = new ATickDevice(activityContext, sr);
	    AddDevice(d1);
	}

	/**
	 * A device of type 0 is listed only when opt_filter_unknown is true, and any other device
	 * marked Ignored only when opt_filter_hidden is true; other devices are always listed. With
	 * both options false, a type 0 device and an ignored one are both skipped.
	 */
	static void AddDevice(ATickDevice dev) {
		final boolean filter_unknown = pref.getBoolean("opt_filter_unknown", false);
		final boolean filter_hidden = pref.getBoolean("opt_filter_hidden", false);
		// type 0 is an unknown device
		if ( (dev.DeviceType==0)) {
			if (!filter_unknown)
				return;
		}
		else
			if (dev.Ignored && !filter_hidden) return;
		
		App.log("Add NEW device "+dev.Name);
		ATickDeviceScanner.listDevices.add(dev);
		doNotify(dev);
	}
	
	/**
	 * Last full record list read by LoadDeviceList, written on the worker thread and read in the
	 * posted runnable.
	 */
	static List<ATickDeviceRecord> list = null;
	/**
	 * The Handler binds to the calling thread's looper, so this must be called on a thread that
	 * has one, such as the main thread.
	 */
	public static void LoadDeviceList(final Activity act) {
	    ATickDeviceScanner.listDevices.clear();
	    activityContext = act;
	    final Handler handler = new Handler(); 
	    Thread thread = new Thread(new Runnable() {
			public void run() {
				list = App.getApp().getDb().deviceDao().getDeviceAll();
				// Posting back keeps changes to listDevices and listener calls on the calling
				// thread rather than the worker.
				handler.post(new Runnable() {
					public void run() {
						for (ATickDeviceRecord rec : list) {
							// A running scan may have listed the device already.
							if (ATickDeviceScanner.getDevice(rec.Address) != null) continue;
							ATickDevice dev = new ATickDevice(ATickDeviceScanner.activityContext, rec); 
							ATickDeviceScanner.AddDevice(dev);
						}
					}
				});
			}
	    });
	    thread.start();
	}
}
