/*
 * Checked exception that adds an optional detail string, null when the one-argument constructor is
 * used. getErrorCode is always 0 here, for subclasses to override.
 */
package fr.pcsoft.wdjava.core.exception;

/**
 * Base des exceptions du framework : un message, un détail technique facultatif et un code d'erreur (0 par défaut,
 * les sous-classes qui en portent un le rendent).
 */
public class BaseWDException extends Exception
{
	private final String detail;

	public BaseWDException(String message)
	{
		this(message, null);
	}

	public BaseWDException(String message, String detail)
	{
		super(message);
		this.detail = detail;
	}

	public String getDetail()
	{
		return detail;
	}

	public int getErrorCode()
	{
		return 0;
	}
}
