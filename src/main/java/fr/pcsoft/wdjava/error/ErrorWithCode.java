/*
 * Exception carrying a numeric error code, reported by getErrorCode; the localized-message
 * constructor leaves the code at 0, and the message-and-code constructor sets it.
 */
package fr.pcsoft.wdjava.error;

import fr.pcsoft.wdjava.core.exception.BaseWDException;

/**
 * Exception portant un code d'erreur
 */
public class ErrorWithCode
extends BaseWDException
{

	private int errorCode=0;

	@Override
	public int getErrorCode()
	{
		return errorCode;
	}

	public ErrorWithCode(String strMessage, String l10n)
	{
		super(strMessage,l10n);
	}
	
	public ErrorWithCode(String strMessage, int code)
	{
		super(strMessage);
		errorCode = code;
	}
}
