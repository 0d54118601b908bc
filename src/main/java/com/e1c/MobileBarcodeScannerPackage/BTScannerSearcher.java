/*
 * Finds Bluetooth devices for the owner in two ways: a timed discovery run on a worker thread, and
 * a direct read of the paired devices. During discovery a broadcast receiver adds each found
 * device to a list shared with the worker thread. Devices are held as BTDeviceInfo and compared by
 * address. Once the receiver is registered, the worker's finally block cancels discovery and
 * unregisters it, and in every case the worker hands a copy of the list to the owner's
 * SearchDeviceResult.
 */
package com.e1c.MobileBarcodeScannerPackage;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class BTScannerSearcher {
	
	/**
	 * Holds a device's address and a display text: the name followed by the address in brackets,
	 * or the bare address when the name is null.
	 */
	public static class BTDeviceInfo {
		String mStrAddress;
		String mStrFullInfo;
		
		BTDeviceInfo(BluetoothDevice device) {
			mStrAddress = device.getAddress();
			// A device with no name is listed by its address.
			mStrFullInfo = device.getName() == null ? mStrAddress : device.getName() + " (" + mStrAddress + ")";
		}
		
		// One device is one address, whether it was found by a search or is paired.
		@Override
		public boolean equals(Object obj) {
			return obj instanceof BTDeviceInfo && mStrAddress.equals(((BTDeviceInfo) obj).mStrAddress);
		}
		
		@Override
		public int hashCode() {
			return mStrAddress.hashCode();
		}
	}
	
	MobileBarcodeScanner m_Owner;
	
	public BTScannerSearcher(MobileBarcodeScanner owner) {
		m_Owner = owner;
	}
	
	/**
	 * Searches for the given time, or until the adapter reports the discovery finished, on a thread of its own,
	 * and hands what it found to the owner's SearchDeviceResult once, an empty list when it cannot search.
	 */
	public void BTRequest_SearchDevices(final Activity activity, final double dTimeout) {
		// The receiver fills this list from its broadcast callbacks, and the worker thread copies
		// it at the end, so every access locks on the list itself.
		final ArrayList<BTDeviceInfo> devicesList = new ArrayList<BTDeviceInfo>();
		// The latch is counted down when ACTION_DISCOVERY_FINISHED arrives, so the wait on the
		// worker thread can end before the timeout.
		final CountDownLatch finished = new CountDownLatch(1);
		final BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The filter admits only two actions, so any intent that is not the finish notice
				// is ACTION_FOUND and carries EXTRA_DEVICE.
				if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
					finished.countDown();
					return;
				}
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				synchronized (devicesList) {
					BTDeviceInfo btDeviceInfo = new BTDeviceInfo(device);
					// contains relies on the address-based equals, so a device reported several
					// times in one discovery is listed once.
					if (!devicesList.contains(btDeviceInfo)) {
						devicesList.add(btDeviceInfo);
					}
				}
				Logger.out("Found " + device.getAddress());
			}
		};
		new Thread(new Runnable() {
			public void run() {
				BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
				boolean bRegistered = false;
				try {
					// With no adapter, or with the adapter off, an error is set and nothing is
					// registered, so the finally block reports an empty list.
					if (btAdapter == null) {
						m_Owner.SetError("Bluetooth не поддерживается вашим Android-устройством.");
					} else if (!btAdapter.isEnabled()) {
						m_Owner.SetError("Bluetooth отключен.");
					} else {
						IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
						filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
						activity.registerReceiver(receiver, filter);
						bRegistered = true;
						// If discovery does not start, there is no wait. The timeout is given in
						// seconds and cast to whole milliseconds, so 12.5 becomes 12500.
						if (btAdapter.startDiscovery()) {
							finished.await((long) (dTimeout * 1000), TimeUnit.MILLISECONDS);
						}
					}
				} catch (Exception e) {
					Logger.out(e.getMessage());
					m_Owner.SetError("Исключение - " + e.getMessage());
				} finally {
					// Only a registered receiver is unregistered. A SecurityException from
					// cancelDiscovery is caught here so that the unregister still runs.
					if (bRegistered) {
						try {
							btAdapter.cancelDiscovery();
						} catch (SecurityException e) {
							Logger.out(e.getMessage());
						}
						activity.unregisterReceiver(receiver);
					}
					ArrayList<BTDeviceInfo> resultList;
					synchronized (devicesList) {
						// The owner gets its own copy, taken under the lock, so it never shares a
						// list with the receiver.
						resultList = new ArrayList<BTDeviceInfo>(devicesList);
					}
					m_Owner.SearchDeviceResult(resultList);
				}
			}
		}).start();
	}
	
	/**
	 * Runs synchronously and returns an empty list when there is no adapter, no bonded set, or a
	 * SecurityException.
	 */
	public ArrayList<BTDeviceInfo> GetPairedDevices() {
		ArrayList<BTDeviceInfo> pairedDevicesList = new ArrayList<BTDeviceInfo>();
		BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
		try {
			if (btAdapter != null && btAdapter.getBondedDevices() != null) {
				for (BluetoothDevice device : btAdapter.getBondedDevices()) {
					pairedDevicesList.add(new BTDeviceInfo(device));
				}
			}
		} catch (SecurityException e) {
			Logger.out(e.getMessage());
		}
		return pairedDevicesList;
	}
}
