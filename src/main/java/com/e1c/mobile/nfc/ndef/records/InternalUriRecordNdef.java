/*
 * Holds a URI record as an id and the URI string, with type code 5.
 */
package com.e1c.mobile.nfc.ndef.records;

public class InternalUriRecordNdef extends InternalRecordNdef
{
	public final String uri;

	/**
	 * The first argument becomes the base id.
	 */
	public InternalUriRecordNdef(String recordType, String uri)
	{
		super(recordType);
		this.uri = uri;
	}

	public String getUri()
	{
		return uri;
	}

	@Override
	public int getTypeCode()
	{
		return 5;
	}
}
