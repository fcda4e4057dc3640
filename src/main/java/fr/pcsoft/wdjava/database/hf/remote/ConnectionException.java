/*
 * Checked exception for a remote database access failure that carries an error code as text next
 * to the message.
 */
package fr.pcsoft.wdjava.database.hf.remote;

/**
 * Erreur d'accès à une base distante, avec le code de l'erreur d'origine (vide si aucun).
 */
public class ConnectionException extends Exception
{
	private final String code;

	public ConnectionException(String message)
	{
		// Without a code the field holds "" rather than null, so getCode never returns null from
		// this constructor.
		this(message, "");
	}

	public ConnectionException(String message, String code)
	{
		super(message);
		this.code = code;
	}

	public String getCode()
	{
		return code;
	}
}
