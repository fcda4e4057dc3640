/*
 * Carries a drawing or image-saving error message and a numeric code. The code is fixed at
 * construction and read through the getErrorCode override of BaseWDException.
 */
package fr.pcsoft.wdjava.ui;

import fr.pcsoft.wdjava.core.exception.BaseWDException;

/**
 * Erreur de dessin ou d'enregistrement d'une image, avec son code (0 si aucun).
 */
public class DrawingException extends BaseWDException
{
	private int errorCode = 0;

	public DrawingException(String message)
	{
		super(message);
	}

	public DrawingException(int code, String message)
	{
		super(message);
		errorCode = code;
	}

	@Override
	public int getErrorCode()
	{
		return errorCode;
	}
}
