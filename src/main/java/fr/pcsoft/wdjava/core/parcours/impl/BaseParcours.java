/*
 * Template for FOR ALL loops. testParcours is called once per iteration and uses two private flags
 * to choose the first move or the next one. Subclasses supply only the cursor moves, variable
 * assignment, type check and cleanup. Each successful move raises m_nRang before assignVariables,
 * so subclasses see the 1-based rank of the element they assign.
 */
package fr.pcsoft.wdjava.core.parcours.impl;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;

/**
 * <p>
 * Classe du package <code>fr.pcsoft.wdjava.core.parcours.impl</code>.
 * </p>
 * <p>
 * Déroulement d'une boucle POUR TOUT : vérification de la variable, déplacement au premier (ou dernier, en descendant) élément puis
 * aux suivants, affectation des variables de la boucle. Les sous-classes se déplacent dans leur source.
 * </p>
 */
public abstract class BaseParcours implements IWDParcours
{
	/**
	 * Variable de parcours (reçoit l'élément courant).
	 */
	protected WDObjet m_variable;
	/**
	 * Variable d'indice (reçoit l'indice, ou le nom, de l'élément courant), ou null.
	 */
	protected WDObjet m_indice;
	/**
	 * Variable compteur (reçoit le rang de l'élément dans le parcours), ou null.
	 */
	protected WDObjet m_compteur;
	/**
	 * Filtre sur les éléments, ou null.
	 */
	protected WDObjet m_filtre;
	/**
	 * Parcours du dernier au premier élément.
	 */
	protected final boolean m_bDescendant;
	/**
	 * Parcours sur une copie des éléments.
	 */
	protected boolean m_bCopie;
	/**
	 * Rang de l'élément courant dans le parcours (à partir de 1, 0 avant le premier).
	 */
	protected long m_nRang=0;

	/**
	 * m_bDemarre separates the first call from later ones, and m_bTermine makes every call after
	 * the end return false without moving.
	 */
	private boolean m_bDemarre=false;
	private boolean m_bTermine=false;

	protected BaseParcours(WDObjet pVariable, WDObjet pIndice, WDObjet pCompteur, WDObjet pFiltre, boolean pDescendant, boolean pCopie)
	{
		m_variable=pVariable;
		m_indice=pIndice;
		m_compteur=pCompteur;
		m_filtre=pFiltre;
		m_bDescendant=pDescendant;
		m_bCopie=pCopie;
	}

	@Override
	public boolean testParcours()
	{
		if(m_bTermine)
		{
			return false;
		}
		final boolean lTrouve;
		if(!m_bDemarre)
		{
			m_bDemarre=true;
			if(m_variable!=null)
			{
				// The type check runs once, before the first move, and only when there is a loop
				// variable.
				checkVariableType();
			}
			lTrouve=m_bDescendant?moveLast():moveFirst();
		}
		else
		{
			lTrouve=m_bDescendant?movePrevious():moveNext();
		}
		if(lTrouve)
		{
			// The second element found gets rank 2, so a counter variable shows 2.
			m_nRang++;
			assignVariables();
			return true;
		}
		// The flag is set before finParcours and cleanup, so they run only once even if
		// testParcours is called again.
		m_bTermine=true;
		finParcours();
		cleanup();
		return false;
	}

	@Override
	public void finParcours()
	{
	}

	protected abstract boolean moveFirst();

	protected abstract boolean moveLast();

	protected abstract boolean moveNext();

	protected abstract boolean movePrevious();

	/**
	 * Affecte l'élément courant aux variables de la boucle.
	 */
	protected abstract void assignVariables();

	/**
	 * Vérifie que la variable de parcours peut recevoir les éléments (déclenche une erreur WL sinon).
	 */
	protected abstract void checkVariableType();

	/**
	 * Libère ce que le parcours a retenu.
	 */
	protected abstract void cleanup();

	@Override
	public abstract Object getElementCourant();

	@Override
	public abstract WDObjet getSource();

	@Override
	public abstract WDObjet getVariableParcours();
}
