/*
 * Defines a WL collection that can have several dimensions. Its elements are reached by 0-based
 * position through getElement(long), or by name through getElementByName. Subclasses implement
 * storage, insertion, search, removal, reordering and iteration (createParcours). This class
 * connects the IndexedCollection contract to those two lookups: positional reads from get(int) and
 * getElementAt end in getElement(long). Some operations take WL indices, such as add's result and
 * search's result. Others take 0-based positions, such as getElement(long).
 */
package fr.pcsoft.wdjava.core.types.collection;

import fr.pcsoft.wdjava.core.CallContext;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;

/**
 * <p>
 * Classe du package <code>fr.pcsoft.wdjava.core.types.collection</code>.
 * </p>
 * <p>
 * Collection WL à une ou plusieurs dimensions, dont les éléments sont lus par position (à partir de 0).
 * </p>
 */
public abstract class WDCollection extends IndexedCollection
{
	public abstract Class getElementClass();

	/**
	 * @return le parcours POUR TOUT de la collection (variable, indice, compteur, filtre, descendant, sur une copie).
	 */
	public abstract IWDParcours createParcours(WDObjet pVariable, WDObjet pIndice, WDObjet pCompteur, WDObjet pFiltre, boolean pDescendant, boolean pCopie);

	/**
	 * @return l'élément à la position donnée (à partir de 0), ou null.
	 */
	public abstract WDObjet getElement(long pPosition);

	/**
	 * @return l'élément nommé, créé s'il n'existe pas et si pCreation.
	 */
	public abstract WDObjet getElementByName(String pNom, boolean pCreation);

	/**
	 * @return un nouvel élément, du type des éléments.
	 */
	public abstract WDObjet newElement();

	/**
	 * @return vrai si la collection est une vue sur les éléments d'un autre objet.
	 */
	public abstract boolean isProxy();

	/**
	 * @return l'indice WL de l'élément ajouté.
	 */
	public abstract int add(WDObjet pElement);

	public abstract int getDimension();

	/**
	 * The CallContext parameter is passed to the implementation; how it is used is set by the
	 * subclass.
	 */
	public abstract int insertElements(CallContext pContexte, int pIndice, int pNombre, WDObjet[] pValeurs);

	public abstract int insertValues(int pIndice, WDObjet[] pValeurs);

	public abstract void insertValue(WDObjet pValeur, WDObjet pIndice, int pOptions);

	/**
	 * @return l'indice WL du premier élément égal à pValeur à partir de pDebut, -1 sinon.
	 */
	public abstract int search(WDObjet pValeur, int pDebut);

	/**
	 * The relation between clear, razVariable and release is set by each subclass; none is derived
	 * from another here.
	 */
	public abstract void clear();

	public abstract void removeAt(int pIndice, CallContext pContexte);

	public abstract void move(int pDe, int pVers);

	public abstract void swap(int pIndice1, int pIndice2);

	public abstract void reverse();

	public abstract void shuffle();

	@Override
	public abstract void razVariable();

	@Override
	public abstract void release();

	@Override
	public WDObjet getElementAt(long pIndice)
	{
		// Forwards the 0-based position unchanged. So IndexedCollection.get(1) reaches
		// getElement(0), and a subclass only needs one positional accessor.
		return getElement(pIndice);
	}

	@Override
	public WDObjet getElement(String pNom)
	{
		// A plain name lookup never creates a missing element, because pCreation is false.
		return getElementByName(pNom, false);
	}
}
