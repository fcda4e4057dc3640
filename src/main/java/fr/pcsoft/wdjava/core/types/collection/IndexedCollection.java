/*
 * Bridges WL's 1-based indices and the 0-based positions of getElementAt. Subclasses supply only
 * the element count and positional access; getCount, get(int) and the text form are built on those
 * two. Every element read in this class goes through getElementAt.
 */
package fr.pcsoft.wdjava.core.types.collection;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * <p>
 * Classe du package <code>fr.pcsoft.wdjava.core.types.collection</code>.
 * </p>
 * <p>
 * Valeur WL qui contient des éléments indicés : tableau, collection d'un objet. Les indices WL commencent à 1, les positions à 0.
 * </p>
 */
public abstract class IndexedCollection extends WDObjet implements CollectionSource
{
	/**
	 * @return le nombre d'éléments.
	 */
	public abstract long getElementCount();

	@Override
	public abstract WDObjet getElementAt(long pIndice);

	@Override
	public long getCount()
	{
		return getElementCount();
	}

	/**
	 * @return l'élément d'indice WL pIndice (à partir de 1), ou null.
	 */
	@Override
	public WDObjet get(int pIndice)
	{
		// Converts a WL index to a position: get(1) reads position 0. get(0) asks for position -1,
		// which the collection contract treats as outside and answers with null.
		return getElementAt(pIndice-1L);
	}

	@Override
	public String getString()
	{
		// Joins the elements' texts with newlines, and null elements count as empty text. For
		// example, elements "a", null, "c" give "a\n\nc", and an empty collection gives "".
		final StringBuilder lRes=new StringBuilder();
		final long lNb=getElementCount();
		for(long i=0;i<lNb;i++)
		{
			if(i>0)
			{
				lRes.append('\n');
			}
			final WDObjet lElement=getElementAt(i);
			lRes.append(lElement!=null?lElement.getString():"");
		}
		return lRes.toString();
	}
}
