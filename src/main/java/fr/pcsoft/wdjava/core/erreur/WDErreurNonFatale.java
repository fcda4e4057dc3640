/*
 * Immutable pair of an error code text and a message. WDErreurManager stores it in the thread's
 * call context until it is read or cleared.
 */
package fr.pcsoft.wdjava.core.erreur;

/**
 * Erreur non fatale : signalée sans interrompre le code, gardée dans le contexte d'appel jusqu'à sa lecture.
 */
public class WDErreurNonFatale
{
	private final String code;
	private final String message;

	public WDErreurNonFatale(String code, String message)
	{
		this.code = code;
		this.message = message;
	}

	public String getCode()
	{
		return code;
	}

	public String getMessage()
	{
		return message;
	}
}
