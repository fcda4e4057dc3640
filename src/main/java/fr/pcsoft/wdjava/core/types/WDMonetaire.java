/*
 * Holds a WL currency value as a BigDecimal. Every assignment rounds half-up to 6 decimals, so
 * 1.2345675 becomes 1.234568, while getString strips trailing zeros for display.
 */
package fr.pcsoft.wdjava.core.types;

import java.math.BigDecimal;
import java.math.RoundingMode;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * <p>
 * Classe du package <code>fr.pcsoft.wdjava.core.types</code>.
 * </p>
 * <p>
 * Monétaire WL : nombre décimal exact, à 6 décimales.
 * </p>
 */
public class WDMonetaire extends WDObjet
{
	/**
	 * Nombre de décimales conservées.
	 */
	private static final int ECHELLE=6;

	private BigDecimal m_valeur;

	public WDMonetaire()
	{
		m_valeur=BigDecimal.ZERO;
	}

	public WDMonetaire(String pValeur)
	{
		setValeur(pValeur);
	}

	@Override
	public boolean isNumerique()
	{
		return true;
	}

	@Override
	public BigDecimal getBigDecimal()
	{
		return m_valeur;
	}

	@Override
	public double getDouble()
	{
		return m_valeur.doubleValue();
	}

	@Override
	public long getLong()
	{
		return m_valeur.longValue();
	}

	@Override
	public String getString()
	{
		final BigDecimal lValeur=m_valeur.stripTrailingZeros();
		// Stripping can leave a negative scale, as when 1500.000000 becomes 1.5E+3. setScale(0)
		// brings it back so toPlainString writes 1500, while 1.500000 still becomes 1.5.
		return (lValeur.scale()<0?lValeur.setScale(0):lValeur).toPlainString();
	}

	@Override
	public Object getJSONValue()
	{
		return m_valeur;
	}

	@Override
	public void setValeur(WDObjet pValeur)
	{
		m_valeur=pValeur.getBigDecimal().setScale(ECHELLE, RoundingMode.HALF_UP);
	}

	@Override
	public void setValeur(String pValeur)
	{
		BigDecimal lValeur;
		try
		{
			// A comma is accepted as the decimal separator, so "1,5" reads as 1.5. Text that
			// cannot be parsed, or null text, lands in the catch and gives 0.
			lValeur=new BigDecimal(pValeur.trim().replace(',', '.'));
		}
		catch(RuntimeException e)
		{
			lValeur=BigDecimal.ZERO;
		}
		m_valeur=lValeur.setScale(ECHELLE, RoundingMode.HALF_UP);
	}

	@Override
	public void razVariable()
	{
		m_valeur=BigDecimal.ZERO;
	}

	@Override
	public WDObjet getClone()
	{
		final WDMonetaire lClone=new WDMonetaire();
		// BigDecimal is immutable, so sharing the same instance with the clone is enough.
		lClone.m_valeur=m_valeur;
		return lClone;
	}
}
