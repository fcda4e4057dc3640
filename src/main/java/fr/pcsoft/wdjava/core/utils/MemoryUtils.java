/*
 * Estimates the memory taken by a string's characters at two bytes per UTF-16 char.
 */
package fr.pcsoft.wdjava.core.utils;

/**
 * Taille en mémoire des valeurs.
 */
public class MemoryUtils
{
	// Octets occupés par les caractères d'une chaîne (deux par caractère), 0 pour null
	public static int sizeOf(String s)
	{
		// "abc" gives 6.
		return s == null ? 0 : s.length() * 2;
	}
}
