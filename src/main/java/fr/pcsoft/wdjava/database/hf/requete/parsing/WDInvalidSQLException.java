/*
 * Checked exception raised when a query's SQL tree cannot be built; getRacineArbreSQL catches it
 * and returns null.
 */
package fr.pcsoft.wdjava.database.hf.requete.parsing;

/**
 * Levée quand l'arbre d'une requête ne peut pas être construit.
 */
public class WDInvalidSQLException extends Exception
{
	public WDInvalidSQLException(String message)
	{
		super(message);
	}
}
