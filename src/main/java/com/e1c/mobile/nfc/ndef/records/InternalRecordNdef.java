/*
 * Base of the record value classes: it keeps the record id and reports type code 6 unless a
 * subclass overrides getTypeCode.
 */
package com.e1c.mobile.nfc.ndef.records;

import java.io.Serializable;

public class InternalRecordNdef implements Serializable
{
	public final String id;

	public InternalRecordNdef(String id)
	{
		this.id = id;
	}

	public int getTypeCode()
	{
		return 6;
	}

	public String getID()
	{
		return id;
	}
}
