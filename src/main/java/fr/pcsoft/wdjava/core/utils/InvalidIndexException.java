/*
 * A checked exception that carries the rejected index, both as its message and through getIndex.
 */
package fr.pcsoft.wdjava.core.utils;

/**
 * Indice hors d'une liste.
 */
public class InvalidIndexException extends Exception
{
	private final int index;

	public InvalidIndexException(int index)
	{
		super(String.valueOf(index));
		this.index = index;
	}

	public int getIndex()
	{
		return index;
	}
}
