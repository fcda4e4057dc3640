/*
 * Media error with an integer code reported through getErrorCode. The message-only and
 * message-with-detail constructors both leave the code at 0.
 */
package fr.pcsoft.wdjava.media;

import fr.pcsoft.wdjava.core.exception.BaseWDException;

/**
 * Erreur d'une fonction multimédia (synthèse vocale, capture, reconnaissance vocale), avec son code (0 si aucun).
 */
public class MediaException extends BaseWDException
{
	private final int code;

	public MediaException(String message)
	{
		this(message, 0);
	}

	public MediaException(String message, int code)
	{
		super(message);
		this.code = code;
	}

	public MediaException(String message, String detail)
	{
		// The final field must be assigned here, because this constructor does not delegate to
		// this(...).
		super(message, detail);
		code = 0;
	}

	@Override
	public int getErrorCode()
	{
		return code;
	}
}
