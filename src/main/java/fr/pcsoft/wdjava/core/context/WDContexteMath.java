/*
 * Keeps named matrices in a map keyed by upper-cased names, so lookups ignore case. Every access
 * is synchronized on the instance.
 */
package fr.pcsoft.wdjava.core.context;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.numbertext.MathMatrix;

import java.util.HashMap;

/**
 * Contexte des fonctions mathématiques : les matrices nommées.
 */
public class WDContexteMath
{
	private final HashMap<String, MathMatrix> matrices = new HashMap<String, MathMatrix>();

	// La matrice de ce nom ; null si elle n'existe pas et que bDoitExister est faux
	public synchronized MathMatrix getMatrix(String nom, boolean bDoitExister)
	{
		MathMatrix matrice = matrices.get(cle(nom));
		if (matrice == null && bDoitExister) {
			// raiseError throws, so with bDoitExister true a missing matrix never returns null.
			WDErreurManager.raiseError("Matrice inconnue : " + nom);
		}
		return matrice;
	}

	// Ajoute la matrice, en remplaçant celle du même nom
	public synchronized void addMatrix(MathMatrix matrice)
	{
		matrices.put(cle(matrice.getName()), matrice);
	}

	public synchronized void removeMatrix(String nom)
	{
		matrices.remove(cle(nom));
	}

	private static String cle(String nom)
	{
		// Upper-cases with the default locale; a null name throws NullPointerException.
		return nom.toUpperCase();
	}
}
