package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.Base64Codec;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * <p>
 * Classe du package <code>fr.pcsoft.wdjava.core.types</code>.
 * </p>
 * <p>
 * Entier WL sur 8 octets.
 * </p>
 */
public class WDEntier8 extends WDObjet
{
	private long m_nValeur;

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
		m_nValeur=(long) pValeur;
	}

	public WDEntier8(double pValeur)
	{
		m_nValeur=(long) pValeur;
	}

	public WDEntier8(String pValeur)
	{
		m_nValeur=(long) Base64Codec.toDouble(pValeur);
	}

	@Override
	public boolean isNumerique()
	{
		return true;
	}

	@Override
	public int getInt()
	{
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
		m_nValeur=pValeur.isNumerique()?(long) pValeur.getLong():(long) Base64Codec.toDouble(pValeur.getString());
	}

	@Override
	public void setValeur(String pValeur)
	{
		m_nValeur=(long) Base64Codec.toDouble(pValeur);
	}

	@Override
	public void setValeur(int pValeur)
	{
		m_nValeur=pValeur;
	}

	@Override
	public void setValeur(long pValeur)
	{
		m_nValeur=(long) pValeur;
	}

	@Override
	public void setValeur(double pValeur)
	{
		m_nValeur=(long) pValeur;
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

	@Override
	public WDObjet getClone()
	{
		return new WDEntier8(m_nValeur);
	}
}
