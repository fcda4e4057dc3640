/*
 * Defines the WL array operations that a collection owned by an object must provide: add, insert,
 * search, sort, move, swap, reverse, shuffle, remove. It also requires iteration through
 * createParcours and lookup by name. Positions 0-based come from IndexedCollection, while the
 * element-moving operations take 1-based WL indices. Subclasses implement every operation; this
 * class only turns a plain name lookup into a lookup that never creates.
 */
package fr.pcsoft.wdjava.core.types.collection;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;

/**
 * <p>
 * Classe du package <code>fr.pcsoft.wdjava.core.types.collection</code>.
 * </p>
 * <p>
 * Collection d'un objet (fils, attributs, espaces de noms d'un noeud XML...) : opérations des fonctions de tableau WL.
 * Les indices passés à {@link #swap}, {@link #move}, {@link #insert} et {@link #removeElement} sont des indices WL (à partir de 1).
 * </p>
 */
public abstract class CollectionBase extends IndexedCollection
{
	public abstract Class getElementClass();

	/**
	 * @return le parcours POUR TOUT de la collection (variable, indice, compteur, filtre, descendant, sur une copie).
	 */
	public abstract IWDParcours createParcours(WDObjet pVariable, WDObjet pIndice, WDObjet pCompteur, WDObjet pFiltre, boolean pDescendant, boolean pCopie);

	/**
	 * @return un nouvel élément, du type des éléments.
	 */
	public abstract WDObjet createElement();

	/**
	 * @return l'élément nommé, créé s'il n'existe pas et si pCreation.
	 */
	public abstract WDObjet getElement(String pNom, boolean pCreation);

	public abstract boolean isAllocated();

	/**
	 * @return l'indice WL de l'élément ajouté.
	 */
	public abstract int add(WDObjet pElement, int pOptions);

	/**
	 * @return le code du type WL des éléments.
	 */
	public abstract int getCollectionType();

	/**
	 * @return le nombre d'éléments supprimés.
	 */
	public abstract int removeElement(WDObjet pIndice);

	/**
	 * @return l'indice WL du premier élément trouvé, -1 sinon.
	 */
	public abstract int search(WDCallback pProcedure, int pOptions, int pDebut, WDObjet[] pValeurs);

	/**
	 * The pMembres array names the members used as sort keys. The meaning of the int result is set
	 * by each implementation.
	 */
	public abstract int sortByMembers(int pOptions, WDObjet[] pMembres);

	public abstract void sortWithProcedure(int pOptions, WDCallback pProcedure);

	/**
	 * pIndice is a WDObjet, so an implementation may accept a WL index value rather than a plain
	 * int.
	 */
	public abstract void insert(WDObjet pElement, WDObjet pIndice, int pOptions);

	public abstract void move(int pDe, int pVers);

	public abstract void swap(int pIndice1, int pIndice2);

	/**
	 * The relation between removeAll, razVariable and release is set by each subclass; none is
	 * derived from another here.
	 */
	public abstract void removeAll();

	public abstract void reverse();

	public abstract void shuffle();

	@Override
	public abstract void razVariable();

	@Override
	public abstract void release();

	/**
	 * A plain name lookup never creates a missing element. It passes pCreation false, so an
	 * unknown name gives whatever the subclass returns for a missing element, without adding one.
	 */
	@Override
	public WDObjet getElement(String pNom)
	{
		return getElement(pNom, false);
	}
}
