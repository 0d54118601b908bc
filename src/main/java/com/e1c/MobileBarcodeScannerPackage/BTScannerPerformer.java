package com.e1c.MobileBarcodeScannerPackage;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class BTScannerPerformer {
	
	// Serial Port Profile: scanners in SPP mode send each barcode as a line.
	static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	
	MobileBarcodeScanner m_Owner;
	BluetoothSocket m_Socket;
	volatile boolean m_bReady = false;
	
	public BTScannerPerformer(MobileBarcodeScanner owner) {
		m_Owner = owner;
	}
	
	/**
	 * Connects to the device on a thread of its own and answers BTPerformerResponce(nRequest, result) there.
	 */
	public void BTRequest_Open(final String address, final int nRequest) {
		new Thread(new Runnable() {
			public void run() {
				boolean bRes = false;
				try {
					BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
					BluetoothDevice device = btAdapter.getRemoteDevice(address);
					btAdapter.cancelDiscovery();
					BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
					synchronized (BTScannerPerformer.this) {
						// Kept while it connects, so a BTClose meanwhile closes it.
						m_Socket = socket;
					}
					socket.connect();
					synchronized (BTScannerPerformer.this) {
						// A BTClose (or another open) overtook the connect: this socket is not to stay open.
						if (m_Socket != socket) {
							socket.close();
							throw new IOException("Closed while connecting");
						}
						m_bReady = true;
					}
					StartReader(socket);
					bRes = true;
				} catch (Exception e) {
					Logger.out("BTRequest_Open " + e.getMessage());
				}
				m_Owner.BTPerformerResponce(nRequest, bRes);
			}
		}).start();
	}
	
	// Reads the socket on a thread of its own: each line (ended by CR or LF) is one barcode.
	void StartReader(final BluetoothSocket socket) {
		new Thread(new Runnable() {
			public void run() {
				ByteArrayOutputStream barcode = new ByteArrayOutputStream();
				try {
					InputStream in = socket.getInputStream();
					int b;
					while ((b = in.read()) != -1) {
						if (b == '\r' || b == '\n') {
							if (barcode.size() > 0) {
								m_Owner.BTPerformerBarcodeEvent(new String(barcode.toByteArray(), StandardCharsets.UTF_8));
								barcode.reset();
							}
						} else {
							barcode.write(b);
						}
					}
				} catch (IOException e) {
					Logger.out("Reader " + e.getMessage());
				}
				synchronized (BTScannerPerformer.this) {
					// A socket closed by BTClose is no lost connection.
					if (m_Socket != socket) {
						return;
					}
					m_bReady = false;
					m_Socket = null;
				}
				Logger.out("Connection lost");
				m_Owner.BTPerformerConnectionLostEvent();
			}
		}).start();
	}
	
	public synchronized boolean BTClose() {
		m_bReady = false;
		if (m_Socket == null) {
			return true;
		}
		try {
			m_Socket.close();
			return true;
		} catch (IOException e) {
			Logger.out("BTClose " + e.getMessage());
			return false;
		} finally {
			m_Socket = null;
		}
	}
	
	public boolean isReady() {
		return m_bReady;
	}
}
