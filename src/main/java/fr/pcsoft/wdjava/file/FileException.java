/*
 * File access error carrying an integer error code, 0 when built from a message alone.
 */
package fr.pcsoft.wdjava.file;

import fr.pcsoft.wdjava.core.exception.BaseWDException;

/**
 * Erreur d'accès à un fichier, avec son code d'erreur (0 si aucun).
 */
public class FileException extends BaseWDException
{
	private final int code;

	public FileException(String message)
	{
		// Detail is null and, through the next constructor, the code is 0.
		this(message, (String) null);
	}

	public FileException(String message, String detail)
	{
		super(message, detail);
		code = 0;
	}

	public FileException(int code, String message)
	{
		super(message);
		this.code = code;
	}

	@Override
	public int getErrorCode()
	{
		return code;
	}

	// Le code d'erreur en texte
	public String getCode()
	{
		// String form of the same code getErrorCode returns, e.g. "0" for a message-only
		// exception.
		return String.valueOf(code);
	}
}
