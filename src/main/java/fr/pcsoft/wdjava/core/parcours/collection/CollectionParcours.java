/*
 * Subclass with the same name in another package that only passes its constructor arguments on. It
 * walks a collection exactly like the impl class, and its source, variables, direction and copy
 * flag mean the same.
 */
package fr.pcsoft.wdjava.core.parcours.collection;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

/**
 * <p>
 * Classe du package <code>fr.pcsoft.wdjava.core.parcours.collection</code>.
 * </p>
 * <p>
 * Boucle POUR TOUT sur une collection : même parcours que {@link fr.pcsoft.wdjava.core.parcours.impl.CollectionParcours}, sous ce nom.
 * </p>
 */
public class CollectionParcours extends fr.pcsoft.wdjava.core.parcours.impl.CollectionParcours
{
	public CollectionParcours(IWDCollection pSource, WDObjet pVariable, WDObjet pIndice, WDObjet pCompteur, boolean pDescendant, boolean pCopie)
	{
		super(pSource, pVariable, pIndice, pCompteur, pDescendant, pCopie);
	}
}
