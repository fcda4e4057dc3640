/*
 * Unchecked, so it passes through code without throws clauses. It carries an int error code, which
 * is 0 from the message-only constructor.
 */
package fr.pcsoft.wdjava.core.erreur;

/**
 * Erreur fatale du code (levée par WDErreurManager), avec son code d'erreur (0 si aucun).
 */
public class WDException extends RuntimeException
{
	private final int code;

	public WDException(String message, int code, Throwable cause)
	{
		super(message, cause);
		this.code = code;
	}

	public WDException(String message)
	{
		this(message, 0, null);
	}

	public int getCode()
	{
		return code;
	}
}
