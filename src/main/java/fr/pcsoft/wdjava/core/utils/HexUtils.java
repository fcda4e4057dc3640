/*
 * Parses hexadecimal text, returning 0 instead of failing on bad input.
 */
package fr.pcsoft.wdjava.core.utils;

/**
 * Nombres en hexadécimal.
 */
public class HexUtils
{
	// Valeur d'un texte hexadécimal (sans préfixe), 0 s'il est vide ou invalide
	public static long parseHex(String s)
	{
		try {
			// Long.parseLong accepts a leading sign, so "-a" gives -10. "1g" and values above
			// Long.MAX_VALUE give 0, while a null string still throws NullPointerException.
			return s.isEmpty() ? 0 : Long.parseLong(s, 16);
		}
		catch (NumberFormatException e) {
			return 0;
		}
	}
}
