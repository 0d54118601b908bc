/*
 * Runs one tag operation and reports to the host through the tag's native callbacks with
 * nativeHandle. Mode 0 reads the message and converts its records into the host's record classes;
 * any other mode locks the tag. An exception on either path goes to the failure callback of that
 * mode as its toString text.
 */
package com.e1c.mobile.nfc.ndef;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;

import com.e1c.mobile.nfc.ndef.records.InternalExternalRecordNdef;
import com.e1c.mobile.nfc.ndef.records.InternalMediaRecordNdef;
import com.e1c.mobile.nfc.ndef.records.InternalRecordNdef;
import com.e1c.mobile.nfc.ndef.records.InternalTextRecordNdef;
import com.e1c.mobile.nfc.ndef.records.InternalUnknownRecordNdef;
import com.e1c.mobile.nfc.ndef.records.InternalUriRecordNdef;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

// Reads the NDEF message of a tag (mode 0) or makes the tag read-only (mode 1), and answers the host
public class NdefTagTask implements Runnable
{
	private final NdefTag tag;
	private final long nativeHandle;
	private final int mode;

	public NdefTagTask(NdefTag tag, long nativeHandle, int mode)
	{
		this.tag = tag;
		this.nativeHandle = nativeHandle;
		this.mode = mode;
	}

	@Override
	public void run()
	{
		try
		{
			if (mode == 0)
				read();
			else
				makeReadonly();
		}
		catch (Exception e)
		{
			if (mode == 0)
				tag.NativeOnNdefMessageReadFailed(nativeHandle, e.toString());
			else
				tag.NativeOnNdefTagMakeReadonlyFailed(nativeHandle, e.toString());
		}
	}

	private void read() throws Exception
	{
		Ndef ndef = tag.ndef;
		if (ndef == null)
			throw new IOException("The tag holds no NDEF data");
		NdefMessage message;
		// The connection is closed in finally, so a failed read still releases the tag.
		ndef.connect();
		try
		{
			message = ndef.getNdefMessage();
		}
		finally
		{
			ndef.close();
		}
		// A tag with no message gives no records and a byte length of 0.
		NdefRecord[] ndefRecords = message == null ? new NdefRecord[0] : message.getRecords();
		InternalRecordNdef[] records = new InternalRecordNdef[ndefRecords.length];
		for (int i = 0; i < records.length; i++)
			records[i] = toRecord(ndefRecords[i]);
		tag.NativeOnNdefMessageReadComplete(nativeHandle, message == null ? 0 : message.getByteArrayLength(), records);
	}

	private void makeReadonly() throws Exception
	{
		// An NDEF tag is preferred; only a tag that isn't NDEF yet is formatted read-only.
		if (tag.ndef != null)
		{
			Ndef ndef = tag.ndef;
			ndef.connect();
			try
			{
				// A false result becomes an IOException, so it reaches the failure callback.
				if (!ndef.makeReadOnly())
					throw new IOException("The tag cannot be made read-only");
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
				// formatReadOnly with null formats the tag and locks it without writing a message.
				formatable.formatReadOnly(null);
			}
			finally
			{
				formatable.close();
			}
		}
		else
			throw new IOException("The tag does not support NDEF");
		tag.NativeOnNdefTagMakeReadonlyComplete(nativeHandle);
	}

	private static InternalRecordNdef toRecord(NdefRecord record)
	{
		String id = new String(record.getId(), StandardCharsets.UTF_8);
		byte[] type = record.getType();
		byte[] payload = record.getPayload();
		switch (record.getTnf())
		{
			case NdefRecord.TNF_WELL_KNOWN:
				if (Arrays.equals(type, NdefRecord.RTD_TEXT))
				{
					// Status byte: bit 7 set for UTF-16, bits 0-5 the length of the language code
					int languageLength = payload[0] & 0x3F;
					// Bit 6 is masked out together with the length. For example, payload 2, e, n,
					// H, i gives language "en" and text "Hi" read from offset 3.
					String language = new String(payload, 1, languageLength, StandardCharsets.US_ASCII);
					String text = new String(payload, 1 + languageLength, payload.length - 1 - languageLength,
							(payload[0] & 0x80) != 0 ? StandardCharsets.UTF_16 : StandardCharsets.UTF_8);
					return new InternalTextRecordNdef(id, text, language);
				}
				// toUri expands the prefix byte back into the full URI.
				if (Arrays.equals(type, NdefRecord.RTD_URI))
					return new InternalUriRecordNdef(id, record.toUri().toString());
				// Other well-known types fall through to the unknown record.
				break;
			case NdefRecord.TNF_ABSOLUTE_URI:
				return new InternalUriRecordNdef(id, record.toUri().toString());
			case NdefRecord.TNF_MIME_MEDIA:
				return new InternalMediaRecordNdef(id, record.toMimeType(), payload);
			case NdefRecord.TNF_EXTERNAL_TYPE:
			{
				String name = new String(type, StandardCharsets.UTF_8);
				int colon = name.indexOf(':');
				// "example.com:pos" splits into "example.com" and "pos". With no colon, indexOf
				// gives -1, so the domain is empty and the whole name becomes the type.
				return new InternalExternalRecordNdef(id, colon < 0 ? "" : name.substring(0, colon), name.substring(colon + 1), payload);
			}
		}
		// Empty, unchanged and unrecognised records keep their payload and id here.
		return new InternalUnknownRecordNdef(payload, id);
	}
}
