/*
 * Holds one mutable value, null at first, so that a method can pass a result back through a
 * parameter. Reads and writes are not synchronized.
 */
package fr.pcsoft.wdjava.core;

/**
 * <p>
 * Classe du package <code>fr.pcsoft.wdjava.core</code>.
 * </p>
 * <p>
 * Paramètre de sortie : une méthode y dépose une valeur que l'appelant lit ensuite.
 * </p>
 */
public class ValueHolder<T>
{
	private T m_valeur=null;

	public ValueHolder()
	{
	}

	public T get()
	{
		return m_valeur;
	}

	public void set(T pValeur)
	{
		m_valeur=pValeur;
	}
}
