/*
 * A static helper that wraps a Java string in a new WDChaine on every call, with no caching or
 * shared instances.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDChaine;

/**
 * <p>
 * Classe du package <code>fr.pcsoft.wdjava.core.allocation</code>.
 * </p>
 * <p>
 * Création des chaînes WL.
 * </p>
 */
public final class ChaineFactory
{
	private ChaineFactory()
	{
	}

	public static WDChaine create(String pValeur)
	{
		return new WDChaine(pValeur);
	}
}
