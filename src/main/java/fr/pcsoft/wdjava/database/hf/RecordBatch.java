/*
 * Holds the rows a driver has read, each an Object array, along with the fetch size to request
 * next.
 */
package fr.pcsoft.wdjava.database.hf;

import java.util.ArrayList;
import java.util.List;

/**
 * Lot d'enregistrements lus par un driver ; la taille du prochain lot suit la taille moyenne d'une ligne.
 */
public class RecordBatch
{
	// Taille visée pour un lot, en Mo
	public static float cacheSizeMb = 1.0F;

	private final List<Object[]> records = new ArrayList<Object[]>();
	/**
	 * The fetch size starts at 100 until setFetchSize changes it.
	 */
	private int fetchSize = 100;

	public void addRecord(Object[] valeurs, int position)
	{
		// Inserts the row at the given position and shifts later rows; a position greater than
		// size() throws IndexOutOfBoundsException.
		records.add(position, valeurs);
	}

	public void setFetchSize(int fetchSize)
	{
		this.fetchSize = fetchSize;
	}

	public int getFetchSize()
	{
		return fetchSize;
	}

	public int size()
	{
		return records.size();
	}

	public Object[] getRecord(int i)
	{
		return records.get(i);
	}
}
