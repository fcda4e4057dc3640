package fr.pcsoft.wdjava.core.types.collection;

/**
 * <p>
 * Interface du package <code>fr.pcsoft.wdjava.core.types.collection</code>.
 * </p>
 * <p>
 * Collection parcourue par une boucle POUR TOUT (voir parcours.impl.CollectionParcours).
 * </p>
 */
public interface CollectionSource extends IWDCollection
{
}
