/*
 * Holds a WL real number as a primitive double. The numeric, boolean, text, BigDecimal and JSON
 * views are all derived from this one field on each call. Every setValeur overload and razVariable
 * overwrite the field, and getClone gives an independent copy.
 */
package fr.pcsoft.wdjava.core.types;

import java.math.BigDecimal;

import fr.pcsoft.wdjava.core.Base64Codec;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * <p>
 * Classe du package <code>fr.pcsoft.wdjava.core.types</code>.
 * </p>
 * <p>
 * Réel WL (double). Sa forme texte n'a ni zéro final ni notation scientifique.
 * </p>
 */
public class WDReel extends WDObjet
{
	private double m_dValeur;

	public WDReel()
	{
		m_dValeur=0;
	}

	public WDReel(double pValeur)
	{
		m_dValeur=pValeur;
	}

	@Override
	public boolean isNumerique()
	{
		return true;
	}

	@Override
	public double getDouble()
	{
		return m_dValeur;
	}

	@Override
	public long getLong()
	{
		// The cast truncates toward zero: 2.7 gives 2 and -2.7 gives -2. NaN gives 0, and values
		// beyond the long range clamp to Long.MIN_VALUE or Long.MAX_VALUE.
		return (long) m_dValeur;
	}

	@Override
	public boolean getBoolean()
	{
		// Any non-zero value is true. This includes NaN, because NaN != 0 holds.
		return m_dValeur!=0;
	}

	@Override
	public String getString()
	{
		return Base64Codec.formatDouble(m_dValeur, -1);
	}

	@Override
	public BigDecimal getBigDecimal()
	{
		// BigDecimal.valueOf goes through Double.toString, so 0.1 gives 0.1 rather than the full
		// binary expansion. NaN and infinities throw NumberFormatException.
		return BigDecimal.valueOf(m_dValeur);
	}

	@Override
	public Object getJSONValue()
	{
		return m_dValeur;
	}

	@Override
	public void setValeur(WDObjet pValeur)
	{
		// Reads the source through getDouble, so any WDObjet that converts to double can be
		// assigned.
		m_dValeur=pValeur.getDouble();
	}

	@Override
	public void setValeur(String pValeur)
	{
		m_dValeur=Base64Codec.toDouble(pValeur);
	}

	@Override
	public void setValeur(int pValeur)
	{
		m_dValeur=pValeur;
	}

	@Override
	public void setValeur(long pValeur)
	{
		m_dValeur=pValeur;
	}

	@Override
	public void setValeur(double pValeur)
	{
		m_dValeur=pValeur;
	}

	@Override
	public void razVariable()
	{
		m_dValeur=0;
	}

	@Override
	public WDObjet getClone()
	{
		return new WDReel(m_dValeur);
	}
}
