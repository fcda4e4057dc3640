/*
 * Printing error with a message and optionally a detail text, both passed on to BaseWDException.
 */
package fr.pcsoft.wdjava.print;

import fr.pcsoft.wdjava.core.exception.BaseWDException;

/**
 * Erreur d'impression.
 */
public class PrintException extends BaseWDException
{
	public PrintException(String message)
	{
		super(message);
	}

	public PrintException(String message, String detail)
	{
		super(message, detail);
	}
}
