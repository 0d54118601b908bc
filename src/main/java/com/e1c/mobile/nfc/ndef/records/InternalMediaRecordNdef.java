/*
 * Holds an NDEF media record: an id, a MIME type and the raw payload bytes, reported with type
 * code 2.
 */
package com.e1c.mobile.nfc.ndef.records;

public class InternalMediaRecordNdef extends InternalRecordNdef
{
	public final String mimeType;
	public final byte[] data;

	public InternalMediaRecordNdef(String id, String mimeType, byte[] data)
	{
		super(id);
		this.mimeType = mimeType;
		// The payload array is kept by reference.
		this.data = data;
	}

	public String getMimeType()
	{
		return mimeType;
	}

	public byte[] getData()
	{
		return data;
	}

	@Override
	public int getTypeCode()
	{
		return 2;
	}
}
