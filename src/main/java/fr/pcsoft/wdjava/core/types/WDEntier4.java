package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.Base64Codec;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * <p>
 * Classe du package <code>fr.pcsoft.wdjava.core.types</code>.
 * </p>
 * <p>
 * Entier WL sur 4 octets.
 * </p>
 */
public class WDEntier4 extends WDObjet
{
	private int m_nValeur;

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
		m_nValeur=(int) pValeur;
	}

	public WDEntier4(double pValeur)
	{
		m_nValeur=(int) pValeur;
	}

	public WDEntier4(String pValeur)
	{
		m_nValeur=(int) Base64Codec.toDouble(pValeur);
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
		m_nValeur=pValeur.isNumerique()?(int) pValeur.getLong():(int) Base64Codec.toDouble(pValeur.getString());
	}

	@Override
	public void setValeur(String pValeur)
	{
		m_nValeur=(int) Base64Codec.toDouble(pValeur);
	}

	@Override
	public void setValeur(int pValeur)
	{
		m_nValeur=pValeur;
	}

	@Override
	public void setValeur(long pValeur)
	{
		m_nValeur=(int) pValeur;
	}

	@Override
	public void setValeur(double pValeur)
	{
		m_nValeur=(int) pValeur;
	}

	@Override
	public void setValeur(boolean pValeur)
	{
		m_nValeur=pValeur?1:0;
	}

	@Override
	public void razVariable()
	{
		m_nValeur=0;
	}

	@Override
	public WDObjet getClone()
	{
		return new WDEntier4(m_nValeur);
	}
}
