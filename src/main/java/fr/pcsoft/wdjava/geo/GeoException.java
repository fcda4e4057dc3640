/*
 * Geolocation error carrying an integer code, 0 when built from a message alone.
 */
package fr.pcsoft.wdjava.geo;

import fr.pcsoft.wdjava.core.exception.BaseWDException;

/**
 * Erreur de géolocalisation, avec son code (0 si aucun).
 */
public class GeoException extends BaseWDException
{
	private int errorCode = 0;

	public GeoException(String message)
	{
		super(message);
	}

	public GeoException(int code, String message)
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
