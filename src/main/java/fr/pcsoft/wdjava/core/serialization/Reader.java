/*
 * Contract for filling a WDObjet from a serialized form, with the given Serializer driving the
 * reads.
 */
package fr.pcsoft.wdjava.core.serialization;

import fr.pcsoft.wdjava.core.WDObjet;

public interface Reader {
  public void deserializeFrom(WDObjet objet, Serializer serialiseur) throws SerializeException;
}
