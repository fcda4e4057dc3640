/*
 * Stores floats in a growing primitive array, with the array capacity doubling when full.
 */
package fr.pcsoft.wdjava.core.utils;

import java.util.Arrays;

/**
 * Liste de réels simples sans objets intermédiaires.
 */
public class FloatList
{
	private float[] valeurs;
	private int taille = 0;

	public FloatList(int nCapacite)
	{
		// The capacity is at least 1 so that doubling in add always grows the array.
		valeurs = new float[Math.max(nCapacite, 1)];
	}

	public void add(float valeur)
	{
		if (taille == valeurs.length) {
			valeurs = Arrays.copyOf(valeurs, taille * 2);
		}
		valeurs[taille++] = valeur;
	}

	public float get(int i)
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
