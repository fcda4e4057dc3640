/*
 * Walks an IWDCollection by 0-based position and asks for its count at every move, so a change in
 * size is seen at the next step. assignVariables fetches the element, lets processItem change
 * currentElement, then fills the variable, the 1-based index and the counter.
 */
package fr.pcsoft.wdjava.core.parcours.impl;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

/**
 * <p>
 * Classe du package <code>fr.pcsoft.wdjava.core.parcours.impl</code>.
 * </p>
 * <p>
 * Boucle POUR TOUT sur une collection lue par position. L'élément courant passe par {@link #processItem()} avant d'être affecté à la variable ;
 * la variable d'indice reçoit l'indice WL (à partir de 1) de l'élément.
 * </p>
 */
public class CollectionParcours extends BaseParcours
{
	protected final IWDCollection source;
	/**
	 * Elément courant.
	 */
	protected WDObjet currentElement=null;
	/**
	 * -1 before the first move; moveFirst or moveLast sets the real start.
	 */
	private long m_nPosition=-1;

	public CollectionParcours(IWDCollection pSource, WDObjet pVariable, WDObjet pIndice, WDObjet pCompteur, boolean pDescendant, boolean pCopie)
	{
		super(pVariable, pIndice, pCompteur, null, pDescendant, pCopie);
		source=pSource;
	}

	@Override
	protected boolean moveFirst()
	{
		m_nPosition=0;
		return m_nPosition<source.getCount();
	}

	@Override
	protected boolean moveLast()
	{
		// An empty collection gives -1, so a descending loop ends at once.
		m_nPosition=source.getCount()-1;
		return m_nPosition>=0;
	}

	@Override
	protected boolean moveNext()
	{
		m_nPosition++;
		return m_nPosition<source.getCount();
	}

	@Override
	protected boolean movePrevious()
	{
		m_nPosition--;
		// The upper bound is also checked, so a position left beyond a shrunken collection ends
		// the loop.
		return m_nPosition>=0 && m_nPosition<source.getCount();
	}

	@Override
	protected void assignVariables()
	{
		currentElement=source.getElementAt(m_nPosition);
		processItem();
		if(m_variable!=null && currentElement!=null)
		{
			// A null element leaves the variable unchanged; with the copy flag the variable gets
			// getClone instead of the element.
			m_variable.setValeur(m_bCopie?currentElement.getClone():currentElement);
		}
		if(m_indice!=null)
		{
			// Position 0 shows as index 1.
			m_indice.setValeur(m_nPosition+1);
		}
		if(m_compteur!=null)
		{
			m_compteur.setValeur(m_nRang);
		}
	}

	/**
	 * Traitement de l'élément courant, avant son affectation à la variable.
	 */
	protected void processItem()
	{
	}

	@Override
	protected void checkVariableType()
	{
	}

	@Override
	protected void cleanup()
	{
		currentElement=null;
	}

	@Override
	public Object getElementCourant()
	{
		return currentElement;
	}

	@Override
	public WDObjet getSource()
	{
		return source instanceof WDObjet?(WDObjet) source:null;
	}

	@Override
	public WDObjet getVariableParcours()
	{
		return m_variable;
	}
}
