/*
 * Holds a WL string with a flag recording that the text came from bytes. Such text keeps one
 * character per byte through ISO-8859-1, so getDonneeBinaire can return the original bytes and
 * isMemoBinaire reports true. The flag follows the value: it is copied from binary sources and by
 * getClone, and cleared by any plain text assignment, razVariable included.
 */
package fr.pcsoft.wdjava.core.types;

import java.nio.charset.StandardCharsets;

import fr.pcsoft.wdjava.core.Base64Codec;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * <p>
 * Classe du package <code>fr.pcsoft.wdjava.core.types</code>.
 * </p>
 * <p>
 * Chaîne WL. Une chaîne construite à partir d'octets (colonne binaire) garde ses octets tels quels, un caractère par octet.
 * </p>
 */
public class WDChaine extends WDObjet
{
	/**
	 * Valeur de la chaîne.
	 */
	private String m_sValeur;

	/**
	 * Précise si la chaîne porte des octets (contenu binaire).
	 */
	private boolean m_bBinaire=false;

	public WDChaine()
	{
		this("");
	}

	public WDChaine(String pValeur)
	{
		m_sValeur=pValeur!=null?pValeur:"";
	}

	public WDChaine(byte[] pOctets)
	{
		m_sValeur=pOctets!=null?new String(pOctets, StandardCharsets.ISO_8859_1):"";
		m_bBinaire=true;
	}

	@Override
	public String getString()
	{
		return m_sValeur;
	}

	/**
	 * @return le nombre de caractères de la chaîne.
	 */
	public int getLength()
	{
		return m_sValeur.length();
	}

	@Override
	public double getDouble()
	{
		return Base64Codec.toDouble(m_sValeur);
	}

	@Override
	public byte[] getDonneeBinaire()
	{
		// Re-encoding with ISO-8859-1 gives back exactly the bytes the text was built from; plain
		// text falls back to the inherited conversion.
		return m_bBinaire?m_sValeur.getBytes(StandardCharsets.ISO_8859_1):super.getDonneeBinaire();
	}

	@Override
	public boolean isMemoBinaire()
	{
		return m_bBinaire;
	}

	@Override
	public boolean opEgal(String pValeur)
	{
		// The match is exact and case-sensitive, and a null argument gives false.
		return m_sValeur.equals(pValeur);
	}

	@Override
	public void setValeur(WDObjet pValeur)
	{
		m_bBinaire=pValeur.isMemoBinaire();
		m_sValeur=m_bBinaire?new String(pValeur.getDonneeBinaire(), StandardCharsets.ISO_8859_1):pValeur.getString();
	}

	@Override
	public void setValeur(String pValeur)
	{
		m_sValeur=pValeur!=null?pValeur:"";
		m_bBinaire=false;
	}

	@Override
	public void razVariable()
	{
		setValeur("");
	}

	@Override
	public WDObjet getClone()
	{
		final WDChaine lClone=new WDChaine(m_sValeur);
		lClone.m_bBinaire=m_bBinaire;
		return lClone;
	}
}
