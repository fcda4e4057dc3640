/*
 * Thin wrappers over Base64Codec for text to bytes and lenient integer reading; fromBytes decodes
 * UTF-8 itself.
 */
package fr.pcsoft.wdjava.core;

import java.nio.charset.StandardCharsets;

/**
 * <p>
 * Classe du package <code>fr.pcsoft.wdjava.core</code>.
 * </p>
 * <p>
 * Conversions texte / octets / nombres.
 * </p>
 */
public final class Conversion
{
	private Conversion()
	{
	}

	/**
	 * @see Base64Codec#toBytes(String, String)
	 */
	public static byte[] toBytes(String pTexte, String pCharset)
	{
		return Base64Codec.toBytes(pTexte, pCharset);
	}

	/**
	 * @return le texte UTF-8 porté par les octets.
	 */
	public static String fromBytes(byte[] pOctets)
	{
		// Same result as Base64Codec.bytesToString: null gives "", and malformed UTF-8 bytes
		// become replacement characters, as the String constructor does.
		return pOctets!=null?new String(pOctets, StandardCharsets.UTF_8):"";
	}

	/**
	 * @see Base64Codec#toInt(String)
	 */
	public static int toInt(String pTexte)
	{
		return Base64Codec.toInt(pTexte);
	}
}
