/*
 * Checked exception holding only a message, and the parent of PermissionException.
 */
package fr.pcsoft.wdjava.core.application;

/**
 * Erreur signalée par l'application (droits, contexte).
 */
public class ApplicationException extends Exception
{
	public ApplicationException(String message)
	{
		super(message);
	}
}
