/*
 * A HashMap from field number to the set of values for that field.
 */
package fr.pcsoft.wdjava.core.utils;

import java.util.HashMap;
import java.util.Set;

/**
 * Valeurs d'une répétition, par numéro de champ (minutes, heures, jours...).
 */
public class RepetitionValues extends HashMap<Integer, Set<Integer>>
{
	// Valeurs du champ, null s'il n'en a pas
	public Set<Integer> getValues(int nChamp)
	{
		// The int is boxed to Integer, so getValues(5) and get(5) find the same entry.
		return get(nChamp);
	}
}
