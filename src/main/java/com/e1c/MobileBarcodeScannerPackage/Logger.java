package com.e1c.MobileBarcodeScannerPackage;

import android.util.Log;

public class Logger {
	
	static final String TAG = "MobileBarcodeScanner";
	
	// The messages may be null (an exception without text), which Log.d does not take.
	public static void out(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}
