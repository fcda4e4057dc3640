/*
 * Implements a one-dimensional WL array backed by an ArrayList that it owns. The allocator decides
 * how slots are filled. A dynamic allocator leaves them null; otherwise each slot gets its own new
 * instance from creerInstance. The same rule applies to the sized constructor and to the gap
 * filled when setElement writes past the end. Reads by position return null both for unfilled
 * dynamic slots and for positions outside the list.
 */
package fr.pcsoft.wdjava.core.types.collection.tableau;

import java.util.ArrayList;
import java.util.List;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.collection.IndexedCollection;

/**
 * <p>
 * Classe du package <code>fr.pcsoft.wdjava.core.types.collection.tableau</code>.
 * </p>
 * <p>
 * Tableau WL à une dimension, dont l'allocateur crée les éléments. Les indices WL commencent à 1.
 * </p>
 */
public class WDTableauSimple extends IndexedCollection
{
	private final IWDAllocateur m_allocateur;
	/**
	 * Holds element at WL index k in slot k-1. Its size is the WL element count.
	 */
	private final ArrayList<WDObjet> m_elements;

	/**
	 * Tableau rempli avec les éléments de la liste (des WDObjet).
	 */
	public WDTableauSimple(List<?> pElements, IWDAllocateur pAllocateur)
	{
		m_allocateur=pAllocateur;
		m_elements=new ArrayList<WDObjet>(pElements.size());
		for(Object lElement : pElements)
		{
			// Each item is cast to WDObjet, so a list holding any other type fails here with
			// ClassCastException.
			m_elements.add((WDObjet) lElement);
		}
	}

	/**
	 * Tableau dimensionné ; ses éléments sont créés par l'allocateur (ou restent Null s'il est dynamique).
	 * 
	 * @param pNbDimensions nombre de dimensions (1).
	 * @param pDimensions taille de chaque dimension.
	 * @param pOptions options du tableau.
	 */
	public WDTableauSimple(int pNbDimensions, int[] pDimensions, int pOptions, IWDAllocateur pAllocateur)
	{
		m_allocateur=pAllocateur;
		// The size is the product of the dimensions actually read, bounded by pNbDimensions and by
		// the array length. For example, {3} gives 3 slots. Zero dimensions leave the product at
		// 1, so the array gets one slot.
		int lTaille=1;
		for(int i=0;i<pNbDimensions && i<pDimensions.length;i++)
		{
			lTaille*=pDimensions[i];
		}
		m_elements=new ArrayList<WDObjet>(lTaille);
		for(int i=0;i<lTaille;i++)
		{
			m_elements.add(pAllocateur.isDynamique()?null:pAllocateur.creerInstance());
		}
	}

	/**
	 * Range un élément à l'indice WL donné (à partir de 1) ; le tableau s'agrandit si besoin.
	 */
	public void setElement(long pIndice, WDObjet pElement)
	{
		// Indices start at 1, so 0 and negatives are reported through WDErreurManager. The return
		// keeps the list unchanged if the error call comes back.
		if(pIndice<1)
		{
			WDErreurManager.raiseError("Indice "+pIndice+" invalide");
			return;
		}
		// Grows the list one filler slot at a time up to pIndice. With 2 elements, setElement(5,
		// x) adds slots for indices 3, 4 and 5 and then overwrites slot 4 with x.
		while(m_elements.size()<pIndice)
		{
			m_elements.add(m_allocateur.isDynamique()?null:m_allocateur.creerInstance());
		}
		m_elements.set((int) (pIndice-1), pElement);
	}

	@Override
	public long getElementCount()
	{
		return m_elements.size();
	}

	@Override
	public WDObjet getElementAt(long pIndice)
	{
		// Positions outside 0..size-1 give null instead of an exception.
		return (pIndice>=0 && pIndice<m_elements.size())?m_elements.get((int) pIndice):null;
	}

	@Override
	public void razVariable()
	{
		// Reset leaves the array with no elements; it does not restore the size given at
		// construction.
		m_elements.clear();
	}

	@Override
	public void release()
	{
		m_elements.clear();
		super.release();
	}
}
