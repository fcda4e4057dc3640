/*
 * WL 4-byte integer: borner narrows every value to int, so a value out of range wraps or saturates
 * instead of failing.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * <p>
 * Classe du package <code>fr.pcsoft.wdjava.core.types</code>.
 * </p>
 * <p>
 * Entier WL sur 4 octets.
 * </p>
 */
public class WDEntier4 extends WDEntier
{
	public WDEntier4()
	{
		m_nValeur=0;
	}

	public WDEntier4(int pValeur)
	{
		m_nValeur=pValeur;
	}

	public WDEntier4(long pValeur)
	{
		setValeur(pValeur);
	}

	public WDEntier4(double pValeur)
	{
		setValeur(pValeur);
	}

	public WDEntier4(String pValeur)
	{
		setValeur(pValeur);
	}

	@Override
	protected long borner(long pValeur)
	{
		// A long wraps to its low 32 bits: 2147483648 becomes -2147483648.
		return (int) pValeur;
	}

	@Override
	protected long borner(double pValeur)
	{
		// A double truncates toward zero and saturates: 2.9 gives 2 and 3e9 gives 2147483647.
		return (int) pValeur;
	}

	@Override
	public Object getJSONValue()
	{
		return (int) m_nValeur;
	}

	@Override
	public WDObjet getClone()
	{
		return new WDEntier4(m_nValeur);
	}
}
