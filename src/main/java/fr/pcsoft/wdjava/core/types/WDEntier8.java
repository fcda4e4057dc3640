/*
 * WL 8-byte integer: long values are stored unchanged, and getJSONValue keeps the inherited long.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * <p>
 * Classe du package <code>fr.pcsoft.wdjava.core.types</code>.
 * </p>
 * <p>
 * Entier WL sur 8 octets.
 * </p>
 */
public class WDEntier8 extends WDEntier
{
	public WDEntier8()
	{
		m_nValeur=0;
	}

	public WDEntier8(int pValeur)
	{
		m_nValeur=pValeur;
	}

	public WDEntier8(long pValeur)
	{
		setValeur(pValeur);
	}

	public WDEntier8(double pValeur)
	{
		setValeur(pValeur);
	}

	public WDEntier8(String pValeur)
	{
		setValeur(pValeur);
	}

	@Override
	protected long borner(long pValeur)
	{
		return pValeur;
	}

	@Override
	protected long borner(double pValeur)
	{
		// The cast truncates toward zero and saturates at Long.MIN_VALUE and Long.MAX_VALUE; NaN
		// gives 0.
		return (long) pValeur;
	}

	@Override
	public WDObjet getClone()
	{
		return new WDEntier8(m_nValeur);
	}
}
