/*
 * Unchecked error from the native engine, carrying a message and an integer code that callers read
 * back through getCode.
 */
package fr.pcsoft.wdjava.jni;

/**
 * Erreur remontée par le moteur natif, avec son code (non vérifiée : les tâches de fond l'attrapent autour d'appels
 * qui ne la déclarent pas).
 */
public class WDJNIException extends RuntimeException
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
