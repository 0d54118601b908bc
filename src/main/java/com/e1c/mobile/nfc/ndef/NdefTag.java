/*
 * Wraps one NFC tag, seen as an Ndef tech, an NdefFormatable tech or both, and queues read, write
 * and make-read-only requests as tasks on a background executor instead of running them on the
 * caller's thread. Each request carries a native handle, and each pair of native callbacks
 * declared here takes that same handle along with either a result or an error text. The records
 * and maxSize fields hold tag data that native code can read.
 */
package com.e1c.mobile.nfc.ndef;

import android.nfc.NdefMessage;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;

import com.e1c.mobile.nfc.ndef.records.InternalRecordNdef;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NdefTag
{
	public Ndef ndef;
	public NdefFormatable ndefFormatable;
	public int maxSize;
	public InternalRecordNdef[] records;

	public static final String NDEF_CLASS_NAME = android.nfc.tech.Ndef.class.getCanonicalName();
	public static final String NDEF_FORMATABLE_CLASS_NAME = android.nfc.tech.NdefFormatable.class.getCanonicalName();

	public native void NativeOnNdefMessageReadFailed(long nativeHandle, String errorDescription);
	public native void NativeOnNdefMessageReadComplete(long nativeHandle, int messageSize, InternalRecordNdef[] records);

	public native void NativeOnNdefMessageWriteFailed(long nativeHandle, String errorDescription);
	public native void NativeOnNdefMessageWriteComplete(long nativeHandle);

	public native void NativeOnNdefTagMakeReadonlyFailed(long nativeHandle, String errorDescription);
	public native void NativeOnNdefTagMakeReadonlyComplete(long nativeHandle);

	/**
	 * Shared by every NdefTag, so all tag operations run one at a time in the order they were
	 * submitted.
	 */
	public static final ExecutorService executor = Executors.newSingleThreadExecutor();

	public boolean writeOnTagSupported()
	{
		// A tag that is only formatable counts as writable even without an Ndef tech.
		return (ndef != null && ndef.isWritable()) || ndefFormatable != null;
	}

	public boolean tagWriteLockSupported()
	{
		// A formatable-only tag likewise counts as lockable.
		return (ndef != null && ndef.canMakeReadOnly()) || ndefFormatable != null;
	}

	public int getMaxSize()
	{
		return maxSize;
	}

	public void getMessageNdef(long nativeHandle)
	{
		// Mode 0 reads the message from the tag
		NdefTagTask task = new NdefTagTask(this, nativeHandle, 0);
		executor.execute(task);
	}

	public void writeMessage(long nativeHandle, NdefMessageBuilder ndefMessage)
	{
		// Converts the builder into an NdefMessage and queues the same write task as the other
		// overload.
		writeMessage(nativeHandle, ndefMessage.toNdefMessage());
	}

	public void writeMessage(long nativeHandle, NdefMessage ndefMessage)
	{
		NdefWriteTask task = new NdefWriteTask(this, ndefMessage, nativeHandle);
		executor.execute(task);
	}

	public void makeTagReadonly(long nativeHandle)
	{
		// Mode 1 makes the tag read-only
		NdefTagTask task = new NdefTagTask(this, nativeHandle, 1);
		executor.execute(task);
	}
}
