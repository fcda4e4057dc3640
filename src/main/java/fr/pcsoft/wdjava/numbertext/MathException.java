/*
 * Checked exception carrying only a message, for failed matrix calculations.
 */
package fr.pcsoft.wdjava.numbertext;

/**
 * Erreur d'un calcul sur les matrices.
 */
public class MathException extends Exception
{
	public MathException(String message)
	{
		super(message);
	}
}
