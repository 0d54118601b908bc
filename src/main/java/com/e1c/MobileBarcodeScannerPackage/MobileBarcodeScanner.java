/*
 * Connects a native caller to Bluetooth barcode scanners through blocking calls: searching,
 * opening, testing and closing a device. Each call sends a request to a searcher or performer
 * object, then waits on a monitor until a callback stores the answer and notifies.
 * BTPerformerResponce routes performer answers by request code: 1 for open, 3 for test and 5 for
 * reconnect. If an open fails, or the connection is lost while not closing, a timer retries the
 * open every five seconds until one succeeds or CloseDevice stops it. Scanned barcodes go to the
 * native SendBarcode along with the stored call-object handle.
 */
package com.e1c.MobileBarcodeScannerPackage;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class MobileBarcodeScanner implements Runnable {
	
	Activity m_Activity;
	/**
	 * Handle passed back unchanged to the native SendBarcode for every scanned barcode.
	 */
	long m_CallObject;
	//Bluetooth searching objects
	ArrayList<BTScannerSearcher.BTDeviceInfo> m_newOnlineDevicesList;
	/**
	 * SearchDevices waits on this monitor; SearchDeviceResult appends the found devices and
	 * notifies it.
	 */
	Object m_SearchBTEvent;
	boolean m_OpenDeviceResult;
	/**
	 * The reconnect task also locks this monitor, and wait() inside DoOpenDevice releases it, so a
	 * user open and a reconnect can wait on it at the same time.
	 */
	Object m_OpenDeviceEvent;
	// Answers on m_OpenDeviceEvent by request code (1 open, 5 reconnect): an open and a reconnect may wait together.
	HashMap<Integer, Boolean> m_OpenDeviceAnswers = new HashMap<Integer, Boolean>();
	boolean m_TestDeviceResult;
	Object m_TestDeviceEvent;
	/**
	 * Address of the scanner to keep connected; an empty value means none, so DoOpenDevice rejects
	 * it and the reconnect task skips it.
	 */
	String m_strAddress;
	
	//Timer for auto-reconnect
	private static final long RECONNECT_PERIOD_MS = 5000;
	/**
	 * Set by CloseDevice and cleared by OpenDevice; while it is true, a lost connection starts no
	 * reconnect.
	 */
	boolean mbClosing = false;
	ReconnectTimerTask mReconnectTimerTask;
	Timer mReconnectTimer;
	
	/**
	 * Text returned by GetLastError; each failing path overwrites it through SetError, and nothing
	 * in this class resets it on success.
	 */
	String mErrorStr = "Неизвестная ошибка приложения";
	
	BTScannerSearcher mBTSearcher;
	BTScannerPerformer mBTPerformer;
	
	public MobileBarcodeScanner(final Activity activity, long pObject) {
		m_Activity = activity;
		m_CallObject = pObject;
		mBTPerformer = new BTScannerPerformer(this);
		mBTSearcher = new BTScannerSearcher(this);
		m_newOnlineDevicesList = new ArrayList<BTScannerSearcher.BTDeviceInfo>();
		m_SearchBTEvent = new Object();
		m_OpenDeviceEvent = new Object();
		m_TestDeviceEvent = new Object();
		m_strAddress = "";
		Logger.out("Activity start");
	}
	
	/**
	 * run() executes on the UI thread through runOnUiThread, so show returns before the library is
	 * loaded.
	 */
	public void show() {
		m_Activity.runOnUiThread(this);
	}
	
	/**
	 * A load failure is only logged and stored with SetError; no exception reaches the caller.
	 */
	public void run() {
		try {  
	        System.loadLibrary("com_1c_MobileBarcodeScanner");
			Logger.out("com_1c_MobileBarcodeScanner loaded");
	    } catch (UnsatisfiedLinkError ule) {
			Logger.out("com_1c_MobileBarcodeScanner load failed");
			Logger.out(ule.getMessage());
	    	SetError("Исключение - " + ule.getMessage());
	    }
	}
	
	/**
	 * The wait has no time limit; the value 10 only goes to the searcher. The request is sent
	 * while the monitor is held, so a quick result blocks until wait() releases it.
	 */
	public boolean SearchDevices() {

		double dTimeout = 10; // hardcoded search timeout
		Logger.out("SearchDevices");
		synchronized (m_SearchBTEvent) {
			mBTSearcher.BTRequest_SearchDevices(m_Activity, dTimeout);
	    	try {
	    		Logger.out("m_SearchBTEvent_wait_start");
	    		m_SearchBTEvent.wait();
	    		Logger.out("m_SearchBTEvent_wait_ok");
			} catch (InterruptedException e) {
				Logger.out(e.getMessage());
				SetError("Исключение - " + e.getMessage());
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Found devices accumulate across searches, because nothing in this class ever clears this
	 * list.
	 */
	public void SearchDeviceResult(ArrayList<BTScannerSearcher.BTDeviceInfo> devicesList) {
		synchronized (m_SearchBTEvent) {
			Logger.out("m_SearchBTEvent_notify");
			m_newOnlineDevicesList.addAll(devicesList);
			m_SearchBTEvent.notify();
		}
	}
	
	public String GetDevicesList() {
		Logger.out("GetDevicesList start");
		
		String strDevicesChoiceList = "";
		
		// first add new devices to hashset to exclude possible duplicates
		HashSet<BTScannerSearcher.BTDeviceInfo> allDevicesSet = new HashSet<BTScannerSearcher.BTDeviceInfo>();
		allDevicesSet.addAll(m_newOnlineDevicesList);

		// then add paired devices to hashset too
		ArrayList<BTScannerSearcher.BTDeviceInfo> pairedDevicesList = mBTSearcher.GetPairedDevices();
		allDevicesSet.addAll(pairedDevicesList);
		
		//then generate string with xml ИнформацияОДоступныхУстройствах here
		Iterator<BTScannerSearcher.BTDeviceInfo> iter = allDevicesSet.iterator();
		while (iter.hasNext())
		{
			BTScannerSearcher.BTDeviceInfo btDeviceInfo = iter.next();
			// Example: address AA and name Scan<1> give <Item Value="AA">Scan&lt;1&gt;</Item>.
			// Items are joined with no wrapper element, and an empty set yields "".
			strDevicesChoiceList = strDevicesChoiceList + "<Item Value=\"" + escapeXml(btDeviceInfo.mStrAddress) + "\">" + escapeXml(btDeviceInfo.mStrFullInfo) + "</Item>";
        }
		Logger.out("GetDevicesList " + strDevicesChoiceList);
		return strDevicesChoiceList;
	}
	
	// escapes XML special characters so device names cannot break the item markup
	private static String escapeXml(String str) {
		// The Object cast picks valueOf(Object), so null becomes the text "null". "&" is replaced
		// first so the entities added later are not escaped again, e.g. A<B gives A&lt;B.
		return String.valueOf((Object) str)
				.replace("&", "&amp;")
				.replace("<", "&lt;")
				.replace(">", "&gt;")
				.replace("\"", "&quot;");
	}
	
	public boolean OpenDevice(String address) {

		// CloseDevice sets mbClosing and stops any timer; clearing mbClosing afterwards lets a
		// later connection loss start reconnects again.
		CloseDevice(); //close previous opened device
		
		m_strAddress = address;
		mbClosing = false;
		
		boolean bOpenResult = DoOpenDevice(address, 1);		
		Logger.out("DoOpenDevice result " + bOpenResult);

		// The address stays set after a failed open, so the timer retries it at once (delay 0) and
		// then every 5000 ms.
		if (!bOpenResult)
		{
			RunReconnectRoutine(); //run bg reconnect routine on open failed
		}
		
		return bOpenResult;
	}
	
	/**
	 * nRequest is 1 for a user open and 5 for a timer reconnect; the answer stored under that same
	 * code is the one this call returns.
	 */
	boolean DoOpenDevice(String address, int nRequest) {
		
		Logger.out("DoOpenDevice");
		if (address.equals("")) {
			SetError("Bluetooth устройство не задано.");
			Logger.out("Bluetooth устройство не задано.");
			return false;
		} else {
			boolean bResult;
			synchronized (m_OpenDeviceEvent) {
				// The request is sent while the monitor is held. A result that comes back at once
				// blocks in OpenDeviceResult until wait() releases the monitor, so the notify
				// cannot be lost. Each caller waits for the answer to its own request code.
				m_OpenDeviceAnswers.remove(nRequest);
				mBTPerformer.BTRequest_Open(address, nRequest);
		    	try {
		    		Logger.out("m_OpenDeviceEvent_wait_start");
		    		// A loop is needed because notifyAll wakes both an open and a reconnect
		    		// waiter; each one rechecks for its own key and waits again if the answer was
		    		// for the other.
		    		while (!m_OpenDeviceAnswers.containsKey(nRequest)) {
		    			m_OpenDeviceEvent.wait();
		    		}
		    		// The loop guarantees the key is present, and both result methods store a
		    		// boxed boolean, so unboxing here gets a value.
		    		bResult = m_OpenDeviceAnswers.remove(nRequest);
		    		Logger.out("m_OpenDeviceEvent_wait_ok");
				} catch (InterruptedException e) {
					Logger.out(e.getMessage());
					SetError("Исключение - " + e.getMessage());
					return false;
				}
			}
			if (!bResult)
			{
				SetError("Не удалось установить соединение. Возможно, настройки заданы неверно");
			}
			return bResult;
		}
	}
	
	/**
	 * Files the answer under code 1, the code DoOpenDevice uses for user opens.
	 */
	public void OpenDeviceResult(boolean bResult) {
		synchronized (m_OpenDeviceEvent) {
			Logger.out("m_OpenDeviceEvent_wait_notify " + bResult);
			m_OpenDeviceAnswers.put(1, bResult);
			m_OpenDeviceEvent.notifyAll();
		}
	}
	
	/**
	 * mbClosing is set before BTClose, so a connection-lost event during or after the close starts
	 * no reconnect. The address is cleared, and the timer is stopped whether or not the close
	 * succeeds.
	 */
	public boolean CloseDevice() {
		
		Logger.out("CloseDevice");

		m_strAddress = "";
		mbClosing = true;
		boolean bRes = mBTPerformer.BTClose();
		
		StopReconnectRoutine();
		
		if (!bRes)
		{
			SetError("Ошибка при закрытии соединения");
		}
		
		return bRes;
	}
	
	/**
	 * When the performer is already ready, this returns true without using the address.
	 */
	public boolean TestDevice(String address) {
		
		Logger.out("TestDevice");
		if (mBTPerformer.isReady()) {
			Logger.out("Ready_ok");
			return true;
		} else {
			BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
		    if (btAdapter == null) {
		    	SetError("Bluetooth не поддерживается вашим Android-устройством.");
				Logger.out("Bluetooth не поддерживается вашим Android-устройством.");
				return false;
			} else {
				if (!btAdapter.isEnabled()) {
					SetError("Bluetooth отключен.");
					Logger.out("Bluetooth отключен.");
					return false;
				} else {
					return DoTestDevice(address, 3);
				}
			}
		}
	}
	
	/**
	 * Uses its own monitor and code 3, so a test never consumes open answers. A successful test
	 * connection is closed again, and the result of that close decides the return value.
	 */
	boolean DoTestDevice(String address, int nRequest) {
		
		Logger.out("DoTestDevice");
		m_OpenDeviceResult = false;
		synchronized (m_TestDeviceEvent) {
			mBTPerformer.BTRequest_Open(address, nRequest);
	    	try {
	    		Logger.out("m_TestDeviceEvent_wait_start");
	    		m_TestDeviceEvent.wait();
	    		Logger.out("m_TestDeviceEvent_wait_ok");
				if (!m_TestDeviceResult) {
					SetError("Ошибка при проверка соединения. Возможно, настройки заданы неверно");
					return false;
				} else {
					m_TestDeviceResult = mBTPerformer.BTClose();
					if (m_TestDeviceResult) {
						return true;
					} else {
						SetError("Ошибка при проверка соединения. Возможно, настройки заданы неверно");
						return false;
					}
				}
			} catch (InterruptedException e) {
				Logger.out(e.getMessage());
				SetError("Исключение - " + e.getMessage());
				return false;
			}
		}
	}
	
	/**
	 * notify wakes a single thread waiting in DoTestDevice.
	 */
	void TestDeviceResult(boolean bResult) {
		synchronized (m_TestDeviceEvent) {
			m_TestDeviceResult = bResult;
			Logger.out("m_TestDeviceResult_notify" + bResult);
			m_TestDeviceEvent.notify();
		}
	}
	
	
	/**
	 * Because the guard requires both fields to be null, an open failure followed by a lost
	 * connection never stacks timers. A new Timer is made on each start, because a cancelled Timer
	 * cannot schedule again.
	 */
	void RunReconnectRoutine() {

		if (mReconnectTimerTask == null && mReconnectTimer == null) {
			
			Logger.out ("Start reconnect routine");
			mReconnectTimerTask = new ReconnectTimerTask();
			mReconnectTimer = new Timer();
			long lTimeoutMs = RECONNECT_PERIOD_MS;
			mReconnectTimer.schedule(mReconnectTimerTask, 0, lTimeoutMs);
		}
	}
	
	/**
	 * Also called from the timer task itself after a successful reconnect; Timer.cancel lets the
	 * current run finish and prevents any later runs.
	 */
	void StopReconnectRoutine() {
		
		if (mReconnectTimerTask != null && mReconnectTimer != null)
		{
			Logger.out ("Stop reconnect routine");
			mReconnectTimerTask.cancel();
			mReconnectTimerTask = null;
			
			mReconnectTimer.cancel();
			mReconnectTimer = null;
		}
	}
	
	/**
	 * Code 5 keeps a reconnect answer apart from a concurrent user open waiting under code 1.
	 */
	void ReconnectDeviceResult(boolean bResult)
	{
		synchronized (m_OpenDeviceEvent) {
			Logger.out("m_OpenDeviceEvent_wait_notify " + bResult);
			m_OpenDeviceAnswers.put(5, bResult);
			m_OpenDeviceEvent.notifyAll();
		}
	}
	
	/**
	 * Codes other than 1, 3 and 5 are only logged.
	 */
	void BTPerformerResponce(int nRequest, boolean bRes)
	{
		Logger.out ("BTPerformerResponce " + nRequest + " res " + bRes);
		switch(nRequest)
		{
		case 1: // open request
			{
				OpenDeviceResult(bRes);
			}
			break;
			
		case 3: // test device request
			{
				TestDeviceResult(bRes);
			}
			break;
		case 5: // reconnect request
			{
				ReconnectDeviceResult(bRes);
			}
			break;
		
		}
	}

	/**
	 * mbClosing tells a deliberate close apart from a lost link.
	 */
	void BTPerformerConnectionLostEvent()
	{
		if (!mbClosing) {
			RunReconnectRoutine(); //start reconnect routine in background
		}
	}
	
	void BTPerformerBarcodeEvent(String strBarcode)
	{
		Logger.out("SendBarcode " + strBarcode);
		SendBarcode(m_CallObject, strBarcode); //Native call 'SendBarcode'
	}

	public void SetError(String strError) {
		mErrorStr = strError;
	}
	
	public String GetLastError() {
		return mErrorStr;
	}
	
	private static native void SendBarcode(long callObject, String data); //Native method

	private static native void OnRefreshData(long callObject, String data); //Native method

	
	/**
	 * Runs on the Timer's own background thread, once per period.
	 */
	class ReconnectTimerTask extends TimerTask
	{
		public void run()
		{
			// The monitor is released only while DoOpenDevice waits, so an open or reconnect
			// answer cannot be stored between the readiness check and sending the reconnect
			// request.
			synchronized (m_OpenDeviceEvent) { //do it in sync to exclude races
				
				// With no address, or with the performer ready, nothing is done, but the timer
				// keeps running until StopReconnectRoutine cancels it.
				if (m_strAddress.equals("") || mBTPerformer.isReady())
				{
					Logger.out("No need to reconnect " + m_strAddress);
				}
				else
				{
					Logger.out("Reconnect "  + m_strAddress);
		
					boolean bReconnected = DoOpenDevice(m_strAddress, 5);
					if (bReconnected)
					{
						StopReconnectRoutine(); //if ok then stop this routine from reconnects
					}
				}
			}
		}
	}
	
}
