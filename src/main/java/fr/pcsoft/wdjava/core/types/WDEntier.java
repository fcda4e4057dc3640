/*
 * Shares the storage and conversions of WL integers. The value is kept in a long, and each
 * subclass's borner brings incoming long and double values down to its own size, so every
 * size-sensitive assignment goes through it.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.Base64Codec;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * <p>
 * Classe du package <code>fr.pcsoft.wdjava.core.types</code>.
 * </p>
 * <p>
 * Entier WL : la valeur et ses conversions, communes aux entiers sur 4 et sur 8 octets.
 * </p>
 */
abstract class WDEntier extends WDObjet
{
	protected long m_nValeur;

	// Valeur ramenée à la taille de l'entier
	protected abstract long borner(long pValeur);

	protected abstract long borner(double pValeur);

	@Override
	public boolean isNumerique()
	{
		return true;
	}

	@Override
	public int getInt()
	{
		// The cast keeps the low 32 bits, which only matters for values outside the int range.
		return (int) m_nValeur;
	}

	@Override
	public long getLong()
	{
		return m_nValeur;
	}

	@Override
	public double getDouble()
	{
		return m_nValeur;
	}

	@Override
	public boolean getBoolean()
	{
		return m_nValeur!=0;
	}

	@Override
	public String getString()
	{
		return String.valueOf(m_nValeur);
	}

	@Override
	public Object getJSONValue()
	{
		return m_nValeur;
	}

	@Override
	public void setValeur(WDObjet pValeur)
	{
		// Numeric sources are read with getLong and bounded; other sources are parsed from their
		// text and truncated to long.
		m_nValeur=pValeur.isNumerique()?borner(pValeur.getLong()):(long) Base64Codec.toDouble(pValeur.getString());
	}

	@Override
	public void setValeur(String pValeur)
	{
		m_nValeur=borner(Base64Codec.toDouble(pValeur));
	}

	@Override
	public void setValeur(int pValeur)
	{
		// An int fits every size, so it is stored without bounding.
		m_nValeur=pValeur;
	}

	@Override
	public void setValeur(long pValeur)
	{
		m_nValeur=borner(pValeur);
	}

	@Override
	public void setValeur(double pValeur)
	{
		m_nValeur=borner(pValeur);
	}

	@Override
	public void setValeur(boolean pValeur)
	{
		m_nValeur=pValeur?1L:0L;
	}

	@Override
	public void razVariable()
	{
		m_nValeur=0;
	}
}
