/*
 * Collects host records in the order they are added and turns them into an Android NdefMessage.
 * Each record class maps to its matching NDEF type name format and payload layout, and any other
 * class becomes an empty record.
 */
package com.e1c.mobile.nfc.ndef;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import com.e1c.mobile.nfc.ndef.records.InternalExternalRecordNdef;
import com.e1c.mobile.nfc.ndef.records.InternalMediaRecordNdef;
import com.e1c.mobile.nfc.ndef.records.InternalRecordNdef;
import com.e1c.mobile.nfc.ndef.records.InternalTextRecordNdef;
import com.e1c.mobile.nfc.ndef.records.InternalUnknownRecordNdef;
import com.e1c.mobile.nfc.ndef.records.InternalUriRecordNdef;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

// The message the host puts together, record by record, to write on a tag
public class NdefMessageBuilder
{
	private final List<InternalRecordNdef> records = new ArrayList<InternalRecordNdef>();

	public NdefMessageBuilder addRecord(InternalRecordNdef record)
	{
		records.add(record);
		return this;
	}

	public NdefMessage toNdefMessage()
	{
		// NdefMessage rejects an empty array, so at least one record must be added before this is
		// called.
		NdefRecord[] ndefRecords = new NdefRecord[records.size()];
		for (int i = 0; i < ndefRecords.length; i++)
			ndefRecords[i] = toNdefRecord(records.get(i));
		return new NdefMessage(ndefRecords);
	}

	private static NdefRecord toNdefRecord(InternalRecordNdef record)
	{
		// When the record has no ID, the NDEF record gets no id field.
		byte[] id = record.getID() == null ? null : record.getID().getBytes(StandardCharsets.UTF_8);
		if (record instanceof InternalTextRecordNdef)
		{
			InternalTextRecordNdef text = (InternalTextRecordNdef) record;
			byte[] language = text.getLanguageCode().getBytes(StandardCharsets.US_ASCII);
			byte[] value = text.getText().getBytes(StandardCharsets.UTF_8);
			// Status byte (UTF-8, length of the language code), the language code, then the text
			byte[] payload = new byte[1 + language.length + value.length];
			// Bit 7 stays clear, which marks UTF-8. For example, language "en" and text "Hi" give
			// the 5 bytes 2, e, n, H, i.
			payload[0] = (byte) language.length;
			System.arraycopy(language, 0, payload, 1, language.length);
			System.arraycopy(value, 0, payload, 1 + language.length, value.length);
			return new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, id, payload);
		}
		if (record instanceof InternalUriRecordNdef)
		{
			// createUri shortens a known scheme prefix into the payload's first byte. Only that
			// payload is reused, so the record keeps its own id.
			byte[] payload = NdefRecord.createUri(((InternalUriRecordNdef) record).getUri()).getPayload();
			return new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_URI, id, payload);
		}
		if (record instanceof InternalMediaRecordNdef)
		{
			InternalMediaRecordNdef media = (InternalMediaRecordNdef) record;
			return new NdefRecord(NdefRecord.TNF_MIME_MEDIA, media.getMimeType().getBytes(StandardCharsets.US_ASCII), id, media.getData());
		}
		if (record instanceof InternalExternalRecordNdef)
		{
			InternalExternalRecordNdef external = (InternalExternalRecordNdef) record;
			// The external type is the domain and the type joined by a colon, e.g. "example.com"
			// and "pos" give "example.com:pos".
			byte[] type = (external.getDomain() + ":" + external.getRecordType()).getBytes(StandardCharsets.UTF_8);
			return new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, type, id, external.getData());
		}
		if (record instanceof InternalUnknownRecordNdef)
			return new NdefRecord(NdefRecord.TNF_UNKNOWN, null, id, ((InternalUnknownRecordNdef) record).getData());
		// Any other record class gives a TNF_EMPTY record, whose type, id and payload must all be
		// empty, so the id is dropped too.
		return new NdefRecord(NdefRecord.TNF_EMPTY, null, null, null);
	}
}
