/*
 * Holds a record of unrecognized kind as raw payload bytes plus its id, with type code 4.
 */
package com.e1c.mobile.nfc.ndef.records;

public class InternalUnknownRecordNdef extends InternalRecordNdef
{
	public final byte[] data;

	/**
	 * Takes the data before the id, unlike the sibling record classes.
	 */
	public InternalUnknownRecordNdef(byte[] data, String id)
	{
		super(id);
		this.data = data;
	}

	public byte[] getData()
	{
		return data;
	}

	@Override
	public int getTypeCode()
	{
		return 4;
	}
}
