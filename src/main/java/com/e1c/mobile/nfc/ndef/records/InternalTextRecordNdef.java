/*
 * Holds an NDEF text record as its id, the text and the text's language code, reported with type
 * code 3.
 */
package com.e1c.mobile.nfc.ndef.records;

public class InternalTextRecordNdef extends InternalRecordNdef
{
	public final String text;
	public final String languageCode;

	public InternalTextRecordNdef(String id, String text, String languageCode)
	{
		super(id);
		this.text = text;
		this.languageCode = languageCode;
	}

	public String getText()
	{
		return text;
	}

	public String getLanguageCode()
	{
		return languageCode;
	}

	@Override
	public int getTypeCode()
	{
		return 3;
	}
}
