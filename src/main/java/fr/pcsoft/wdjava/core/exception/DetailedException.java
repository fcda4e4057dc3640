/*
 * Checked exception built from an AndroidVersion. Its message combines the constant name and
 * getNumero, and the version stays available to callers.
 */
package fr.pcsoft.wdjava.core.exception;

import fr.pcsoft.wdjava.core.annotation.AndroidVersion;

/**
 * Fonction indisponible sur cet appareil : elle demande une version d'Android plus récente.
 */
public class DetailedException extends Exception
{
	private final AndroidVersion version;

	public DetailedException(AndroidVersion version)
	{
		super("Android " + version.name() + " (API " + version.getNumero() + ")");
		this.version = version;
	}

	public AndroidVersion getVersion()
	{
		return version;
	}
}
