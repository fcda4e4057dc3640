package fr.pcsoft.wdjava.jni;

/**
 * Erreur remontée par le moteur natif, avec son code.
 */
public class WDJNIException extends Exception
{
	private final int code;

	public WDJNIException(String message, int code)
	{
		super(message);
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}
}
