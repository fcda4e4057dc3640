/*
 * Holds a WL boolean that reports itself as numeric. Its text and double forms give 1 or 0, while
 * getJSONValue hands out a Boolean, so JSON output carries true or false rather than a digit.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.Base64Codec;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * <p>
 * Classe du package <code>fr.pcsoft.wdjava.core.types</code>.
 * </p>
 * <p>
 * Booléen WL. Vaut 1 ou 0 en numérique et en texte.
 * </p>
 */
public class WDBooleen extends WDObjet
{
	private boolean m_bValeur;

	public WDBooleen()
	{
		m_bValeur=false;
	}

	public WDBooleen(boolean pValeur)
	{
		m_bValeur=pValeur;
	}

	@Override
	public boolean isNumerique()
	{
		return true;
	}

	@Override
	public boolean getBoolean()
	{
		return m_bValeur;
	}

	@Override
	public double getDouble()
	{
		return m_bValeur?1:0;
	}

	@Override
	public String getString()
	{
		return m_bValeur?"1":"0";
	}

	@Override
	public Object getJSONValue()
	{
		return m_bValeur;
	}

	@Override
	public void setValeur(WDObjet pValeur)
	{
		// Assignment from any object takes that object's getBoolean reading, so the source type
		// decides what counts as true.
		m_bValeur=pValeur.getBoolean();
	}

	@Override
	public void setValeur(String pValeur)
	{
		m_bValeur=Base64Codec.parseBoolean(pValeur);
	}

	@Override
	public void setValeur(boolean pValeur)
	{
		m_bValeur=pValeur;
	}

	@Override
	public void razVariable()
	{
		m_bValeur=false;
	}

	@Override
	public WDObjet getClone()
	{
		return new WDBooleen(m_bValeur);
	}
}
