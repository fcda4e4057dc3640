/*
 * Exposes an owner's child records as an indexed collection that fills itself lazily. The first
 * call to getElementCount or getElementAt runs load, which asks the subclass for a cursor with
 * query and turns each row into an element with readElement. The list stays cached in elements
 * until release drops it, so the next access after a release runs a fresh query.
 */
package fr.pcsoft.wdjava.core.poo.collection;

import java.util.ArrayList;

import android.database.Cursor;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.collection.IndexedCollection;

/**
 * <p>
 * Classe du package <code>fr.pcsoft.wdjava.core.poo.collection</code>.
 * </p>
 * <p>
 * Collection d'un objet dont les éléments sont lus, au premier accès, dans le curseur d'une requête (ex. les rappels d'un rendez-vous).
 * </p>
 * 
 * @param <P> type de l'objet propriétaire.
 * @param <E> type des éléments.
 */
public abstract class CursorCollection<P, E extends WDObjet> extends IndexedCollection
{
	/**
	 * Objet propriétaire de la collection.
	 */
	protected final P owner;

	/**
	 * Eléments lus (null tant qu'ils ne l'ont pas été).
	 */
	protected ArrayList<E> elements=null;

	protected CursorCollection(P pProprietaire)
	{
		owner=pProprietaire;
	}

	/**
	 * @return le curseur des éléments du propriétaire, ou null s'il n'en a pas.
	 */
	protected abstract Cursor query(P pProprietaire);

	/**
	 * @return l'élément de la ligne courante du curseur.
	 */
	protected abstract E readElement(Cursor pCurseur);

	public abstract Class<E> getElementClass();

	/**
	 * @return le code du type WL des éléments.
	 */
	public abstract int getElementType();

	/**
	 * @return un nouvel élément, du type des éléments.
	 */
	public abstract WDObjet newElement();

	/**
	 * Lit les éléments s'ils ne l'ont pas été.
	 */
	protected final ArrayList<E> load()
	{
		// The list is assigned only after every row has been read. If readElement throws, the
		// finally block still closes the cursor and elements stays null, so the next call tries
		// again.
		if(elements==null)
		{
			final ArrayList<E> lElements=new ArrayList<E>();
			final Cursor lCurseur=query(owner);
			// A null cursor still caches an empty list, so the owner is not queried again until
			// release.
			if(lCurseur!=null)
			{
				try
				{
					while(lCurseur.moveToNext())
					{
						lElements.add(readElement(lCurseur));
					}
				}
				finally
				{
					lCurseur.close();
				}
			}
			elements=lElements;
		}
		return elements;
	}

	@Override
	public long getElementCount()
	{
		return load().size();
	}

	@Override
	public WDObjet getElementAt(long pIndice)
	{
		final ArrayList<E> lElements=load();
		// An index out of range gives null instead of throwing: with three elements, both 3 and -1
		// return null. The int cast only runs after the bound check.
		return (pIndice>=0 && pIndice<lElements.size())?lElements.get((int) pIndice):null;
	}

	@Override
	public void release()
	{
		elements=null;
		super.release();
	}
}
