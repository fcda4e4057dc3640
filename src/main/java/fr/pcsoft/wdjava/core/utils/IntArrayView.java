/*
 * Stores ints in a growing primitive array, with the array capacity doubling when full.
 */
package fr.pcsoft.wdjava.core.utils;

import java.util.Arrays;

/**
 * Liste d'entiers sans objets intermédiaires.
 */
public class IntArrayView
{
	private int[] valeurs;
	private int taille = 0;

	public IntArrayView(int nCapacite)
	{
		// The capacity is at least 1 so that doubling in add always grows the array.
		valeurs = new int[Math.max(nCapacite, 1)];
	}

	public void add(int valeur)
	{
		if (taille == valeurs.length) {
			valeurs = Arrays.copyOf(valeurs, taille * 2);
		}
		valeurs[taille++] = valeur;
	}

	public int get(int i)
	{
		// Only the upper bound is checked here; a negative i fails on the array access with
		// ArrayIndexOutOfBoundsException.
		if (i >= taille) {
			throw new IndexOutOfBoundsException(String.valueOf(i));
		}
		return valeurs[i];
	}

	public int size()
	{
		return taille;
	}
}
