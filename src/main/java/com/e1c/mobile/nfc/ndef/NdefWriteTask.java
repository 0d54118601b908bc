/*
 * Writes the given message on a tag. An NDEF tag gets writeNdefMessage, a formatable tag is
 * formatted with the message in one step, and the host hears of success or the exception text
 * through nativeHandle.
 */
package com.e1c.mobile.nfc.ndef;

import android.nfc.NdefMessage;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;

import java.io.IOException;

// Writes an NDEF message on a tag, formatting the tag first when it is not NDEF yet, and answers the host
public class NdefWriteTask implements Runnable
{
	private final NdefTag tag;
	private final NdefMessage message;
	private final long nativeHandle;

	public NdefWriteTask(NdefTag tag, NdefMessage message, long nativeHandle)
	{
		this.tag = tag;
		this.message = message;
		this.nativeHandle = nativeHandle;
	}

	@Override
	public void run()
	{
		try
		{
			if (tag.ndef != null)
			{
				Ndef ndef = tag.ndef;
				// Each connection is closed in finally; an exception from close after a good write
				// is still reported as a failure.
				ndef.connect();
				try
				{
					ndef.writeNdefMessage(message);
				}
				finally
				{
					ndef.close();
				}
			}
			else if (tag.ndefFormatable != null)
			{
				NdefFormatable formatable = tag.ndefFormatable;
				formatable.connect();
				try
				{
					formatable.format(message);
				}
				finally
				{
					formatable.close();
				}
			}
			else
				throw new IOException("The tag does not support NDEF");
			// Completion is sent only after both the write and the close have returned.
			tag.NativeOnNdefMessageWriteComplete(nativeHandle);
		}
		catch (Exception e)
		{
			tag.NativeOnNdefMessageWriteFailed(nativeHandle, e.toString());
		}
	}
}
