/*
 * A static helper that builds a new WDEntier4 from an int on every call, so no instance is ever
 * shared between callers.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * <p>
 * Classe du package <code>fr.pcsoft.wdjava.core.allocation</code>.
 * </p>
 * <p>
 * Création des valeurs WL simples.
 * </p>
 */
public final class WDValueFactory
{
	private WDValueFactory()
	{
	}

	public static WDObjet fromInt(int pValeur)
	{
		return new WDEntier4(pValeur);
	}
}
