/*
 * Swaps or moves list elements after checking each index against 0 to size-1, throwing
 * InvalidIndexException for the first one that is out of range.
 */
package fr.pcsoft.wdjava.core.utils;

import java.util.List;

/**
 * Listes : échange et déplacement d'éléments (indices à partir de 0).
 */
public class ListUtils
{
	public static <T> void swap(List<T> liste, int i, int j) throws InvalidIndexException
	{
		verifier(liste, i);
		verifier(liste, j);
		// set returns the old value at j, and that value is stored at i, so one statement swaps
		// the two without a temporary.
		liste.set(i, liste.set(j, liste.get(i)));
	}

	// Déplace l'élément de l'indice de à l'indice vers
	public static <T> void move(List<T> liste, int de, int vers) throws InvalidIndexException
	{
		verifier(liste, de);
		verifier(liste, vers);
		// vers is applied after the removal: in [a, b, c], move(0, 2) gives [b, c, a].
		liste.add(vers, liste.remove(de));
	}

	private static void verifier(List<?> liste, int i) throws InvalidIndexException
	{
		if (i < 0 || i >= liste.size()) {
			throw new InvalidIndexException(i);
		}
	}
}
