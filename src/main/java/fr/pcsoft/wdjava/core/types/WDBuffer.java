/*
 * Holds a WL buffer as a byte array and maps it to text with ISO-8859-1. In that charset each byte
 * from 0 to 255 becomes the character with the same code, so bytes and text convert both ways
 * without loss; byte 0xE9, for example, reads as é.
 */
package fr.pcsoft.wdjava.core.types;

import java.nio.charset.StandardCharsets;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * <p>
 * Classe du package <code>fr.pcsoft.wdjava.core.types</code>.
 * </p>
 * <p>
 * Buffer WL : suite d'octets. Sa forme texte garde un caractère par octet.
 * </p>
 */
public class WDBuffer extends WDObjet
{
	private byte[] m_tabOctets;

	public WDBuffer(byte[] pOctets)
	{
		m_tabOctets=pOctets!=null?pOctets:new byte[0];
	}

	@Override
	public byte[] getDonneeBinaire()
	{
		// Returns the held array itself, so changes made by the caller show in the buffer; only
		// getClone makes a copy.
		return m_tabOctets;
	}

	@Override
	public String getString()
	{
		return new String(m_tabOctets, StandardCharsets.ISO_8859_1);
	}

	@Override
	public boolean isMemoBinaire()
	{
		return true;
	}

	@Override
	public boolean isUnicode()
	{
		return false;
	}

	@Override
	public void setValeur(WDObjet pValeur)
	{
		// A binary source hands over its array as is. Other values are encoded from their text,
		// and String.getBytes turns characters above U+00FF into '?'.
		m_tabOctets=pValeur.isMemoBinaire()?pValeur.getDonneeBinaire():pValeur.getString().getBytes(StandardCharsets.ISO_8859_1);
	}

	@Override
	public void setValeur(String pValeur)
	{
		m_tabOctets=pValeur!=null?pValeur.getBytes(StandardCharsets.ISO_8859_1):new byte[0];
	}

	@Override
	public void razVariable()
	{
		m_tabOctets=new byte[0];
	}

	@Override
	public WDObjet getClone()
	{
		return new WDBuffer(m_tabOctets.clone());
	}
}
