/*
 * Holds an NDEF external-type record: the id kept by the base class, a domain, a record type and a
 * raw payload, reported with type code 1.
 */
package com.e1c.mobile.nfc.ndef.records;

public class InternalExternalRecordNdef extends InternalRecordNdef
{
	public final String domain;
	public final String recordType;
	/**
	 * The payload array is kept by reference, not copied.
	 */
	public final byte[] data;

	public InternalExternalRecordNdef(String id, String domain, String recordType, byte[] data)
	{
		super(id);
		this.domain = domain;
		this.recordType = recordType;
		this.data = data;
	}

	public String getDomain()
	{
		return domain;
	}

	public String getRecordType()
	{
		return recordType;
	}

	public byte[] getData()
	{
		return data;
	}

	@Override
	public int getTypeCode()
	{
		return 1;
	}
}
